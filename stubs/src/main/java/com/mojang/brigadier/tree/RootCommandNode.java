// Stand-in for Brigadier's com.mojang.brigadier.tree.RootCommandNode, written from this project's calls; not the real class.
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super("", null, s -> true);
    }
}
