// Stand-in for Brigadier's ParseResults, written for this project.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.Collections;
import java.util.Map;

/**
 * The outcome of {@link CommandDispatcher#parse}: the node where parsing stopped, a reader whose
 * cursor is where it stopped, the context to run with, and the errors of the children that were
 * tried there and failed. A line parsed whole when the reader cannot read further and the
 * context has a command.
 */
public class ParseResults<S> {
    private final CommandNode<S> node;
    private final CommandContext<S> context;
    private final StringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    ParseResults(CommandNode<S> node, CommandContext<S> context, StringReader reader,
            Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.node = node;
        this.context = context;
        this.reader = reader;
        this.exceptions = Collections.unmodifiableMap(exceptions);
    }

    /** The last node reached. */
    CommandNode<S> getNode() {
        return node;
    }

    public CommandContext<S> getContext() {
        return context;
    }

    /** A new reader over the input, at the position where parsing stopped. */
    public StringReader getReader() {
        StringReader copy = new StringReader(reader.getString());
        copy.setCursor(reader.getCursor());
        return copy;
    }

    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() {
        return exceptions;
    }
}
