// Stand-in for Brigadier's RootCommandNode, written for this project.
package com.mojang.brigadier.tree;

/** The nameless top of a command tree; its children are the commands. Anyone may use it. */
public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, source -> true);
    }

    @Override
    public String getName() {
        return "";
    }
}
