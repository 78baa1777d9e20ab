// Stand-in for the host: Mojang brigadier, as far as the mod calls it.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.tree.CommandNode;

import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    protected final CommandNode<S> node;

    protected ArgumentBuilder(String name, ArgumentType<?> type) { node = new CommandNode<>(name, type); }

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> argument) { node.addChild(argument.build()); return getThis(); }
    public T requires(Predicate<S> requirement) { node.requirement = requirement; return getThis(); }
    public T executes(Command<S> command) { node.command = command; return getThis(); }
    /**
     * This returns the node held since construction, so later calls still change it, unlike
     * Brigadier, whose build makes a fresh node.
     */
    public CommandNode<S> build() { return node; }
}
