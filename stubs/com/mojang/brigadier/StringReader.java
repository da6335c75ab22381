// Stand-in for Brigadier's StringReader, written for this project.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * A cursor over a command line. The read methods move the cursor past what they read; when they
 * fail they leave it at the start of the bad value and throw a {@link CommandSyntaxException}.
 */
public class StringReader {
    private static final char QUOTE = '"';
    private static final char ESCAPE = '\\';

    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    public boolean canRead(int length) {
        return cursor + length <= string.length();
    }

    public boolean canRead() {
        return canRead(1);
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public char read() {
        return string.charAt(cursor++);
    }

    public void skip() {
        cursor++;
    }

    /** Characters an unquoted string may hold: letters, digits and {@code _ - . +}. */
    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9'
                || c >= 'A' && c <= 'Z'
                || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    /** Reads the run of {@link #isAllowedInUnquotedString} characters at the cursor; may be empty. */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) {
            skip();
        }
        return string.substring(start, cursor);
    }

    /**
     * Reads a string in double quotes, where {@code \\} stands for a backslash and {@code \"}
     * for a quote. Returns an empty string at the end of the input.
     */
    public String readQuotedString() throws CommandSyntaxException {
        if (!canRead()) {
            return "";
        }
        int start = cursor;
        if (peek() != QUOTE) {
            throw CommandSyntaxException.create(this, "Expected quote to start a string");
        }
        skip();
        StringBuilder result = new StringBuilder();
        while (canRead()) {
            char c = read();
            if (c == ESCAPE) {
                if (!canRead() || peek() != ESCAPE && peek() != QUOTE) {
                    String found = canRead() ? String.valueOf(peek()) : "";
                    cursor--;
                    throw CommandSyntaxException.create(this,
                            "Invalid escape sequence '\\" + found + "' in quoted string");
                }
                result.append(read());
            } else if (c == QUOTE) {
                return result.toString();
            } else {
                result.append(c);
            }
        }
        cursor = start;
        throw CommandSyntaxException.create(this, "Unclosed quoted string");
    }

    /** A quoted string if the next character is a quote, else an unquoted one. */
    public String readString() throws CommandSyntaxException {
        if (canRead() && peek() == QUOTE) {
            return readQuotedString();
        }
        return readUnquotedString();
    }

    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        String number = readNumberText();
        if (number.isEmpty()) {
            throw CommandSyntaxException.create(this, "Expected double");
        }
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw CommandSyntaxException.create(this, "Invalid double '" + number + "'");
        }
    }

    /** Accepts exactly {@code true} or {@code false}. */
    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        String value = readString();
        if (value.isEmpty()) {
            throw CommandSyntaxException.create(this, "Expected boolean");
        }
        if (value.equals("true")) {
            return true;
        }
        if (value.equals("false")) {
            return false;
        }
        cursor = start;
        throw CommandSyntaxException.create(this,
                "Invalid boolean, expected true or false but found '" + value + "'");
    }

    /** Reads digits, minus signs and dots. */
    private String readNumberText() {
        int start = cursor;
        while (canRead() && (peek() >= '0' && peek() <= '9' || peek() == '-' || peek() == '.')) {
            skip();
        }
        return string.substring(start, cursor);
    }
}
