// Stand-in for the host: Mojang brigadier, as far as the mod calls it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

/** Parses a command line against the registered tree and runs the command it reaches. */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data at: " + reader.getRemaining());
                reader.skip();
            }
            node = child(node, reader, source, args);
        }
        if (node == root || node.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.command.run(new CommandContext<>(source, args));
    }

    private CommandNode<S> child(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args) throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        // Children are tried in turn and the first that parses wins, unlike Brigadier, which
        // parses every relevant child and keeps the best result, a matching literal shadowing its
        // argument siblings.
        for (CommandNode<S> c : node.children.values()) {
            if (!c.requirement.test(source)) continue;
            reader.setCursor(start);
            if (c.type == null) {
                if (reader.readUnquotedString().equals(c.name)) return c;
                continue;
            }
            try {
                args.put(c.name, c.type.parse(reader));
                return c;
            } catch (CommandSyntaxException e) { error = e; }
        }
        reader.setCursor(start);
        if (error != null) throw error;
        throw new CommandSyntaxException("Unknown or incomplete command, see below for error at: " + reader.getRemaining());
    }
}
