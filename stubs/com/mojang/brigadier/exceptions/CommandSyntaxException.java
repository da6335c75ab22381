// Stand-in for Brigadier's CommandSyntaxException, written for this project.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

/**
 * A command line that could not be parsed or run. When the input and the failing position are
 * known, {@link #getMessage()} shows them as "message at position N: ...text<--[HERE]".
 */
public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;
    /** How many characters before the failing position {@link #getMessage()} shows. */
    private static final int CONTEXT_AMOUNT = 10;

    private final String rawMessage;
    private final String input;
    private final int cursor;

    /** An error without a known input or position. */
    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** An error at the reader's current position in its input. */
    public static CommandSyntaxException create(StringReader reader, String message) {
        return new CommandSyntaxException(message, reader.getString(), reader.getCursor());
    }

    @Override
    public String getMessage() {
        if (input == null || cursor < 0) {
            return rawMessage;
        }
        int position = Math.min(cursor, input.length());
        int start = Math.max(0, position - CONTEXT_AMOUNT);
        String before = (start > 0 ? "..." : "") + input.substring(start, position);
        return rawMessage + " at position " + position + ": " + before + "<--[HERE]";
    }

    /** The message without the position. */
    public String getRawMessage() {
        return rawMessage;
    }

    /** Where in the input it failed, or -1 when unknown. */
    public int getCursor() {
        return cursor;
    }
}
