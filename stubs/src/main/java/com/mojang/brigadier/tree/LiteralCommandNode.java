// Stand-in for Mojang's Brigadier com.mojang.brigadier.tree.LiteralCommandNode (see README: stubs/).
package com.mojang.brigadier.tree;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;

import org.jetbrains.annotations.Nullable;

/** A word of a command, the words that may follow it, who may use it and what it runs. */
public class LiteralCommandNode<S> {
    private final String literal;
    private final Map<String, LiteralCommandNode<S>> children = new LinkedHashMap<>();
    @Nullable
    private final Command<S> command;
    private final Predicate<S> requirement;

    public LiteralCommandNode(String literal, @Nullable Command<S> command, Predicate<S> requirement) {
        this.literal = literal;
        this.command = command;
        this.requirement = requirement;
    }

    @Nullable
    public Command<S> getCommand() { return command; }

    public boolean canUse(S source) { return requirement.test(source); }

    @Nullable
    public LiteralCommandNode<S> getChild(String name) { return children.get(name); }

    /** Adds the node, merging it into a child of the same name. */
    public void addChild(LiteralCommandNode<S> node) {
        LiteralCommandNode<S> existing = children.putIfAbsent(node.literal, node);
        if (existing != null) node.children.values().forEach(existing::addChild);
    }
}
