// Stand-in for Brigadier's CommandContext, written for this project.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** What a command sees when it runs: the source and the argument values parsed from the line. */
public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;
    private final Command<S> command;

    /**
     * @param arguments parsed values by argument name
     * @param command the command of the node where parsing stopped, or null if it has none
     */
    public CommandContext(S source, Map<String, Object> arguments, Command<S> command) {
        this.source = source;
        this.arguments = Collections.unmodifiableMap(new LinkedHashMap<>(arguments));
        this.command = command;
    }

    public S getSource() {
        return source;
    }

    /** The command that runs for this line, or null when the line stops at a node without one. */
    public Command<S> getCommand() {
        return command;
    }

    /**
     * The value parsed for the named argument.
     *
     * @throws IllegalArgumentException if no argument of that name was parsed, or its value is not
     *         of the given class
     */
    public <V> V getArgument(String name, Class<V> clazz) {
        if (!arguments.containsKey(name)) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Object value = arguments.get(name);
        if (!clazz.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as "
                    + value.getClass().getSimpleName() + ", not " + clazz.getSimpleName());
        }
        return clazz.cast(value);
    }
}
