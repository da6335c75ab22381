// Stand-in for Brigadier's CommandNode, written for this project.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * One node of the command tree: a name, the command run when a line ends here (may be null), a
 * requirement the source must meet to see this node, and the child nodes by name.
 */
public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public abstract String getName();

    public Command<S> getCommand() {
        return command;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    /** Whether the source meets this node's requirement; nodes it cannot use are invisible to it. */
    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /** The children in the order they were added. */
    public Collection<CommandNode<S>> getChildren() {
        return Collections.unmodifiableCollection(children.values());
    }

    /** The child with the given name, or null. */
    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    /**
     * Adds a child. If a child of the same name exists, the new node is merged into it: the
     * existing node keeps its requirement, takes the new node's command when the new node has one,
     * and the new node's children are added to it the same way.
     */
    public void addChild(CommandNode<S> node) {
        if (node instanceof RootCommandNode) {
            throw new IllegalArgumentException("Cannot add a root node as a child");
        }
        CommandNode<S> existing = children.get(node.getName());
        if (existing == null) {
            children.put(node.getName(), node);
            return;
        }
        if (node.command != null) {
            existing.command = node.command;
        }
        for (CommandNode<S> grandchild : node.getChildren()) {
            existing.addChild(grandchild);
        }
    }
}
