// Stand-in for Brigadier's ArgumentType, written for this project.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Reads one argument value from the reader's position. The dispatcher then requires the value to
 * end at a space or at the end of the line.
 */
public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
