// Stand-in for Brigadier's com.mojang.brigadier.tree.CommandNode, written from this project's calls; not the real class.
package com.mojang.brigadier.tree;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;

public abstract class CommandNode<S> {
    private final String name;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private Command<S> command;

    protected CommandNode(String name, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.command = command;
        this.requirement = requirement;
    }

    public String getName() {
        return name;
    }

    public Command<S> getCommand() {
        return command;
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    // A node registered again under the same name merges into the first one.
    public void addChild(CommandNode<S> node) {
        // A root node is accepted as a child here; Brigadier throws UnsupportedOperationException
        // for it.
        CommandNode<S> known = children.get(node.getName());
        if (known == null) {
            children.put(node.getName(), node);
            return;
        }
        if (node.getCommand() != null) known.command = node.getCommand();
        for (CommandNode<S> child : node.getChildren()) known.addChild(child);
    }
}
