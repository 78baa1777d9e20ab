/*
 * Registers the /var command tree and carries out each subcommand against the VariableManager of
 * the source's level. Every leaf parses its arguments with Brigadier and hands them to one
 * handler. The scope handlers first refuse a non-global scope without a player through
 * needsPlayer, then turn the scope into a player UUID or null through owner, and only then read or
 * write. Handlers that change data call syncToAll afterwards, while get and list do not. Each
 * handler sends one feedback line and returns 1, or returns 0 when the scope check fails.
 */
package com.dalvatec.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.dalvatec.variable.VariableManager;

import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * /var set|add|get|remove &lt;scope&gt; &lt;key&gt; ... and /var list.
 * The scope "global" means the global variables, anything else the executing player's own.
 */
public class VarCommands {

    /**
     * The whole tree hangs off the single var root, and each leaf reads its arguments back by the
     * names given here, so renaming an argument means changing it in both places.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires check sits on the root literal, so a source that fails it gets no /var at
        // all; the level-0 guest in CommandsTest sees "Unknown or incomplete command". Scope and
        // key are single words, while set's value is a greedy string that must come last and keeps
        // its spaces, so "var set player title Sir Knight" stores "Sir Knight". A non-number
        // amount for add is refused by the double parser before addVar runs, which gives the
        // "Invalid double 'x'" reply.
        dispatcher.register(Commands.m_82127_("var")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("scope", StringArgumentType.word())
                                .then(Commands.m_82129_("key", StringArgumentType.word())
                                        .then(Commands.m_82129_("value", StringArgumentType.greedyString())
                                                .executes(ctx -> setVar(ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "scope"),
                                                        StringArgumentType.getString(ctx, "key"),
                                                        StringArgumentType.getString(ctx, "value")))))))
                .then(Commands.m_82127_("add")
                        .then(Commands.m_82129_("scope", StringArgumentType.word())
                                .then(Commands.m_82129_("key", StringArgumentType.word())
                                        .then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg())
                                                .executes(ctx -> addVar(ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "scope"),
                                                        StringArgumentType.getString(ctx, "key"),
                                                        DoubleArgumentType.getDouble(ctx, "amount")))))))
                .then(Commands.m_82127_("get")
                        .then(Commands.m_82129_("scope", StringArgumentType.word())
                                .then(Commands.m_82129_("key", StringArgumentType.word())
                                        .executes(ctx -> getVar(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "scope"),
                                                StringArgumentType.getString(ctx, "key"))))))
                .then(Commands.m_82127_("remove")
                        .then(Commands.m_82129_("scope", StringArgumentType.word())
                                .then(Commands.m_82129_("key", StringArgumentType.word())
                                        .executes(ctx -> removeVar(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "scope"),
                                                StringArgumentType.getString(ctx, "key"))))))
                .then(Commands.m_82127_("list")
                        .executes(ctx -> listVars(ctx.getSource())))
        );
    }

    /** A player scope without a player as the source: tells the failure. */
    private static boolean needsPlayer(CommandSourceStack source, String scope) {
        // Only the exact word "global" selects the global variables; any other scope, such as
        // "player" or "me", is a player scope.
        if (scope.equals("global") || source.m_81373_() instanceof ServerPlayer) return false;
        source.m_81352_(Component.m_237113_("\u00a7cPlayer scope needs a player!"));
        return true;
    }

    /** The player whose variables the scope means, or null for the global ones. */
    private static UUID owner(CommandSourceStack source, String scope) {
        // Must run after needsPlayer. For a non-player source this returns null, which every
        // handler reads as global, so without that earlier check a player-scope write from the
        // console would change the global variables.
        return !scope.equals("global") && source.m_81373_() instanceof ServerPlayer player ? player.m_20148_() : null;
    }

    private static int setVar(CommandSourceStack source, String scope, String key, String value) {
        if (needsPlayer(source, scope)) return 0;
        UUID uuid = owner(source, scope);
        VariableManager vars = VariableManager.get(source.m_81372_());
        if (uuid == null) vars.setGlobal(key, value); else vars.setPlayer(uuid, key, value);
        // Runs after the write, and only in the handlers that change data, so get and list never
        // cause a sync.
        vars.syncToAll(source.m_81377_());
        source.m_288197_(() -> Component.m_237113_(
                "\u00a7a\u2714 " + key + " = " + value), false);
        return 1;
    }

    private static int addVar(CommandSourceStack source, String scope, String key, double amount) {
        if (needsPlayer(source, scope)) return 0;
        UUID uuid = owner(source, scope);
        VariableManager vars = VariableManager.get(source.m_81372_());
        // addNumeric gets the scope as the fixed word "global" or "player", chosen from the UUID
        // rather than the raw scope, so "me" still arrives as "player". The new value is read back
        // afterwards for the reply: with gold at 5, "var add global gold 2.5" answers "gold =
        // 7.5".
        vars.addNumeric(uuid == null ? "global" : "player", uuid, key, amount);
        vars.syncToAll(source.m_81377_());
        String value = uuid == null ? vars.getGlobal(key) : vars.getPlayer(uuid, key);
        source.m_288197_(() -> Component.m_237113_(
                "\u00a7a\u2714 " + key + " = " + value), false);
        return 1;
    }

    private static int getVar(CommandSourceStack source, String scope, String key) {
        if (needsPlayer(source, scope)) return 0;
        UUID uuid = owner(source, scope);
        VariableManager vars = VariableManager.get(source.m_81372_());
        // The reply shows whatever the getter returns. The tests read an empty string from these
        // getters for a key that was never set or was removed, so such a line ends in "= " with
        // nothing after it.
        String value = uuid == null ? vars.getGlobal(key) : vars.getPlayer(uuid, key);
        source.m_288197_(() -> Component.m_237113_(
                "\u00a7b" + key + " \u00a77= \u00a7f" + value), false);
        return 1;
    }

    private static int removeVar(CommandSourceStack source, String scope, String key) {
        if (needsPlayer(source, scope)) return 0;
        UUID uuid = owner(source, scope);
        VariableManager vars = VariableManager.get(source.m_81372_());
        if (uuid == null) vars.removeGlobal(key); else vars.removePlayer(uuid, key);
        vars.syncToAll(source.m_81377_());
        source.m_288197_(() -> Component.m_237113_(
                "\u00a7c\u2716 Removed '" + key + "'"), false);
        return 1;
    }

    /**
     * There is no needsPlayer check here. The global section is always listed, and the player's
     * own section is added only when the source is a player, so from the console only globals
     * appear.
     */
    private static int listVars(CommandSourceStack source) {
        VariableManager vars = VariableManager.get(source.m_81372_());
        MutableComponent msg = Component.m_237113_("\u00a76\u00a7l=== Variables ===\n");
        appendVars(msg, "Global", vars.getAllGlobal());
        if (source.m_81373_() instanceof ServerPlayer player) appendVars(msg, "Player", vars.getAllPlayer(player.m_20148_()));
        source.m_288197_(() -> msg, false);
        return 1;
    }

    private static void appendVars(MutableComponent msg, String title, Map<String, String> vars) {
        // Each section starts with its title and entry count, for example "Global (2):", and an
        // empty map still prints its header with (0). Entries follow in the map's own iteration
        // order, with the same key = value colouring as the get reply.
        msg.m_130946_("\u00a7e" + title + " (" + vars.size() + "):\n");
        vars.forEach((k, v) -> msg.m_130946_("\u00a7b  " + k + " \u00a77= \u00a7f" + v + "\n"));
    }
}
