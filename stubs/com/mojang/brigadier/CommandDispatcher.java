// Stand-in for Brigadier's CommandDispatcher, written for this project.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a command tree, parses command lines against it and runs them. Words are separated by
 * single spaces. At each node the literal children are tried before the argument children, and
 * children whose requirement the source fails are skipped.
 */
public class CommandDispatcher<S> {
    private static final char SEPARATOR = ' ';

    private final RootCommandNode<S> root = new RootCommandNode<>();

    /**
     * Adds a top-level command. A command of the same name that is already registered is merged
     * with this one (see {@link CommandNode#addChild}); the merged node is returned.
     */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    /** Parses a line, without or with one leading '/'. Parsing errors are kept in the results. */
    public ParseResults<S> parse(String command, S source) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        return parseNodes(root, input, 0, source, new LinkedHashMap<>());
    }

    public int execute(String command, S source) throws CommandSyntaxException {
        return execute(parse(command, source));
    }

    /** Runs a parsed line and returns what its command returns. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        CommandNode<S> node = parse.getNode();
        CommandContext<S> context = parse.getContext();
        String input = reader.getString();
        boolean atRoot = node == root;
        if (reader.canRead()) {
            if (!parse.getExceptions().isEmpty()) {
                throw parse.getExceptions().values().iterator().next();
            }
            // Past the root the reader stops on the space before the word that did not match.
            int position = atRoot ? reader.getCursor() : reader.getCursor() + 1;
            String message;
            if (atRoot) {
                message = "Unknown command";
            } else if (visibleChildren(node, context.getSource()).isEmpty()) {
                message = "Expected end of command, but found trailing data";
            } else {
                message = "Unknown argument";
            }
            throw new CommandSyntaxException(message, input, position);
        }
        if (context.getCommand() == null) {
            throw new CommandSyntaxException(atRoot ? "Unknown command" : "Incomplete command",
                    input, reader.getCursor());
        }
        return context.getCommand().run(context);
    }

    /**
     * Parses the children of a node from the given position. The first child branch that reads
     * the whole line up to a command wins; otherwise the branch that got furthest (an earlier child
     * on a tie). If no child matches, the results stop at this node with each child's error.
     */
    private ParseResults<S> parseNodes(CommandNode<S> node, String input, int cursor, S source,
            Map<String, Object> arguments) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        boolean atRoot = node == root;
        int start = atRoot ? cursor : cursor + 1;
        boolean hasWord = atRoot ? cursor < input.length() : cursor + 1 < input.length();
        if (hasWord) {
            for (CommandNode<S> child : visibleChildren(node, source)) {
                StringReader reader = new StringReader(input);
                reader.setCursor(start);
                Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
                try {
                    if (!parseChild(child, reader, childArguments)) {
                        continue;
                    }
                } catch (CommandSyntaxException e) {
                    errors.put(child, e);
                    continue;
                }
                ParseResults<S> result = parseNodes(child, input, reader.getCursor(), source, childArguments);
                if (!result.getReader().canRead() && result.getContext().getCommand() != null) {
                    return result;
                }
                if (best == null || result.getReader().getCursor() > best.getReader().getCursor()) {
                    best = result;
                }
            }
        }
        if (best != null) {
            return best;
        }
        StringReader stop = new StringReader(input);
        stop.setCursor(cursor);
        CommandContext<S> context = new CommandContext<>(source, arguments, node.getCommand());
        return new ParseResults<>(node, context, stop, errors);
    }

    /**
     * Reads one child's word at the reader and stores an argument's value. Returns false if a
     * literal does not match; an argument that fails, or does not end at a space or the end of
     * the line, throws.
     */
    private static <S> boolean parseChild(CommandNode<S> child, StringReader reader, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (child instanceof LiteralCommandNode<S> literal) {
            String word = literal.getLiteral();
            String input = reader.getString();
            int end = reader.getCursor() + word.length();
            if (!input.startsWith(word, reader.getCursor()) || end < input.length() && input.charAt(end) != SEPARATOR) {
                return false;
            }
            reader.setCursor(end);
            return true;
        }
        ArgumentCommandNode<S, ?> argument = (ArgumentCommandNode<S, ?>) child;
        Object value = argument.getType().parse(reader);
        if (reader.canRead() && reader.peek() != SEPARATOR) {
            throw CommandSyntaxException.create(reader,
                    "Expected whitespace to end one argument, but found trailing data");
        }
        arguments.put(argument.getName(), value);
        return true;
    }

    /** The node's children the source may use, literals first, each group in the order added. */
    private static <S> List<CommandNode<S>> visibleChildren(CommandNode<S> node, S source) {
        List<CommandNode<S>> literals = new ArrayList<>();
        List<CommandNode<S>> others = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child.canUse(source)) {
                (child instanceof LiteralCommandNode ? literals : others).add(child);
            }
        }
        literals.addAll(others);
        return literals;
    }
}
