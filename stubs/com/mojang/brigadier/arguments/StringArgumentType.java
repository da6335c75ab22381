// Stand-in for Brigadier's StringArgumentType, written for this project.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A single word, or a word that may instead be a quoted string. */
public class StringArgumentType implements ArgumentType<String> {
    private final boolean quotable;

    private StringArgumentType(boolean quotable) {
        this.quotable = quotable;
    }

    /** An unquoted word of {@link StringReader#isAllowedInUnquotedString} characters. */
    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    /**
     * A quoted string ({@code "..."} with {@code \\} and {@code \"} escapes) or an unquoted word.
     * Project choice: the unquoted word here takes every character up to the next space, not only
     * letters, digits and {@code _ - . +}, because the mod passes tag ids such as
     * {@code #minecraft:logs} through this type.
     */
    public static StringArgumentType string() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        if (!quotable) {
            return reader.readUnquotedString();
        }
        if (reader.canRead() && reader.peek() == '"') {
            return reader.readQuotedString();
        }
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        return reader.getString().substring(start, reader.getCursor());
    }
}
