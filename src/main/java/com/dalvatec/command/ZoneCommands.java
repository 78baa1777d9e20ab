/*
 * Registers the zone command tree and carries out each subcommand against the per-level
 * ZoneManager, VariableManager and CutsceneManager. A handler gets a manager from the command
 * source's level, looks a zone up by name, then reads or changes it. After a change it calls
 * syncToAll so connected clients get the new state; toggle, action and interval edits also call
 * m_77762_ on the manager first. The GUI subcommands push current data to the one calling player
 * and then send an OpenGuiPacket naming the screen to open. Export and import move zones to and
 * from JSON files in a relative config folder through zoneToJson and jsonToZone, which must agree
 * on key names.
 */
package com.dalvatec.command;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.dalvatec.item.ModItems;
import com.dalvatec.item.ZoneWandItem;
import com.dalvatec.network.ModNetwork;
import com.dalvatec.network.OpenGuiPacket;
import com.dalvatec.variable.VariableManager;
import com.dalvatec.zone.CutsceneManager;
import com.dalvatec.zone.TriggerZone;
import com.dalvatec.zone.ZoneManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

public class ZoneCommands {

    /**
     * Builds one literal root with every subcommand beneath it, so the single requires predicate
     * on the root gates all of them: Brigadier does not reach a node's children when the node's
     * requirement fails. Every name argument is a single word, so zone names cannot hold spaces.
     * The int each executes lambda returns becomes the command result, with 1 for done and 0 for
     * rejected.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // gui and reset can run with or without their last argument; without it, openGui gets a
        // null name and resetZone a null target, which select the zone list and the zone-wide
        // reset. Action arguments are greedy and take the rest of the line, spaces included.
        // stayinterval rejects values below 1 while parsing, so setStayInterval never sees zero or
        // negatives. addenter, addexit and addstay share addAction and differ only in the type
        // string.
        dispatcher.register(Commands.m_82127_("zone")
                .requires(source -> source.m_6761_(2))

                // --- Basic ---
                .then(Commands.m_82127_("wand")
                        .executes(ctx -> giveWand(ctx.getSource())))
                .then(Commands.m_82127_("create")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(ctx -> createZone(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                .then(Commands.m_82127_("delete")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(ctx -> deleteZone(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                .then(Commands.m_82127_("list")
                        .executes(ctx -> listZones(ctx.getSource())))
                .then(Commands.m_82127_("info")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(ctx -> zoneInfo(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                .then(Commands.m_82127_("toggle")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(ctx -> toggleZone(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                .then(Commands.m_82127_("tp")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(ctx -> tpZone(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))

                // --- GUI Commands ---
                .then(Commands.m_82127_("gui")
                        .executes(ctx -> openGui(ctx.getSource(), null))
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(ctx -> openGui(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                .then(Commands.m_82127_("vars")
                        .executes(ctx -> openVars(ctx.getSource())))
                .then(Commands.m_82127_("cutscenes")
                        .executes(ctx -> openCutscenes(ctx.getSource())))

                // --- Reset ---
                .then(Commands.m_82127_("reset")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(ctx -> resetZone(ctx.getSource(), StringArgumentType.getString(ctx, "name"), null))
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ctx -> resetZone(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "name"),
                                                EntityArgument.m_91474_(ctx, "player"))))))

                // --- Action Commands ---
                .then(Commands.m_82127_("addenter")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .then(Commands.m_82129_("action", StringArgumentType.greedyString())
                                        .executes(ctx -> addAction(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "name"),
                                                StringArgumentType.getString(ctx, "action"), "enter")))))
                .then(Commands.m_82127_("addexit")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .then(Commands.m_82129_("action", StringArgumentType.greedyString())
                                        .executes(ctx -> addAction(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "name"),
                                                StringArgumentType.getString(ctx, "action"), "exit")))))
                .then(Commands.m_82127_("addstay")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .then(Commands.m_82129_("action", StringArgumentType.greedyString())
                                        .executes(ctx -> addAction(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "name"),
                                                StringArgumentType.getString(ctx, "action"), "stay")))))

                // --- Stay interval ---
                .then(Commands.m_82127_("stayinterval")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .then(Commands.m_82129_("ticks", IntegerArgumentType.integer(1))
                                        .executes(ctx -> setStayInterval(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "name"),
                                                IntegerArgumentType.getInteger(ctx, "ticks"))))))

                // --- Export/Import ---
                .then(Commands.m_82127_("export")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(ctx -> exportZone(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                .then(Commands.m_82127_("import")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(ctx -> importZone(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                .then(Commands.m_82127_("exportall")
                        .executes(ctx -> exportAll(ctx.getSource())))
        );
    }

    // === BASIC COMMANDS ===

    private static int giveWand(CommandSourceStack source) {
        // Only a player can receive the item; a console or other non-player source gets result 0
        // and no message.
        if (source.m_81373_() instanceof ServerPlayer player) {
            ItemStack wand = new ItemStack(ModItems.ZONE_WAND.get());
            // Section-sign formatting codes set the colour and bold style, as they do in every
            // message of this class.
            wand.m_41714_(Component.m_237113_("\u00a76\u00a7l\u2726 TriggerEngine Wand"));
            // When the inventory call returns false the wand is not given, the player is told why,
            // and the result is 0.
            if (!player.m_150109_().m_36054_(wand)) {
                source.m_81352_(Component.m_237113_("\u00a7cInventory full!"));
                return 0;
            }
            source.m_288197_(() -> Component.m_237113_(
                    "\u00a7aWand! RMB=select, Shift+RMB=GUI"), false);
            return 1;
        }
        return 0;
    }

    /**
     * Turns the two corners picked with the wand into a new zone. The corners come from
     * ZoneWandItem.POS1 and POS2, keyed by player.m_20148_(), so each player keeps a separate
     * selection.
     */
    private static int createZone(CommandSourceStack source, String name) {
        if (source.m_81373_() instanceof ServerPlayer player) {
            BlockPos pos1 = ZoneWandItem.POS1.get(player.m_20148_());
            BlockPos pos2 = ZoneWandItem.POS2.get(player.m_20148_());
            // Both corners must be set; if either is missing, no zone is made and the result is 0.
            if (pos1 == null || pos2 == null) {
                source.m_81352_(Component.m_237113_(
                        "\u00a7cSelect with wand first!"));
                return 0;
            }
            ZoneManager mgr = ZoneManager.get(player.m_284548_());
            // A name already in use is rejected before anything changes.
            if (mgr.getZone(name) != null) {
                source.m_81352_(Component.m_237113_("\u00a7cExists!"));
                return 0;
            }
            mgr.addZone(new TriggerZone(name, pos1, pos2));
            mgr.syncToAll(source.m_81377_());
            // The selection is cleared only after a successful add, so a rejected name keeps the
            // corners for another try with a different name.
            ZoneWandItem.clearSelection(player.m_20148_());
            source.m_288197_(() -> Component.m_237113_(
                    "\u00a7a\u2714 Zone '" + name + "' created!"), false);
            return 1;
        }
        return 0;
    }

    private static int deleteZone(CommandSourceStack source, String name) {
        ZoneManager mgr = ZoneManager.get(source.m_81372_());
        // The boolean from removeZone picks the branch; an unknown name reports not found and
        // syncs nothing.
        if (mgr.removeZone(name)) {
            mgr.syncToAll(source.m_81377_());
            source.m_288197_(() -> Component.m_237113_(
                    "\u00a7c\u2716 Deleted '" + name + "'"), false);
            return 1;
        }
        source.m_81352_(Component.m_237113_("\u00a7cNot found!"));
        return 0;
    }

    private static int listZones(CommandSourceStack source) {
        ZoneManager mgr = ZoneManager.get(source.m_81372_());
        Collection<TriggerZone> zones = mgr.getAllZones();
        // An empty manager still counts as success with result 1 and prints one grey line instead
        // of the header.
        if (zones.isEmpty()) {
            source.m_288197_(() -> Component.m_237113_(
                    "\u00a77No zones."), false);
            return 1;
        }
        MutableComponent msg = Component.m_237113_(
                "\u00a76\u00a7l=== Zones (" + zones.size() + ") ===\n");
        for (TriggerZone z : zones) {
            // The status dot is green for enabled and red for disabled; the 1x and silent tags
            // appear only when those flags are set.
            String st = z.isEnabled() ? "\u00a7a\u25CF" : "\u00a7c\u25CF";
            String flags = (z.isOneTime() ? " \u00a7e[1x]" : "") +
                    (z.isSilent() ? " \u00a78[silent]" : "");
            // BOX is treated as the default and gets no tag, so only other shapes show their enum
            // name.
            String shape = z.getShape() != TriggerZone.ShapeType.BOX ?
                    " \u00a7d[" + z.getShape().name() + "]" : "";
            // Sums all three action lists: a zone with 2 enter, 1 exit and 0 stay actions shows as
            // 3 acts.
            int acts = z.getEnterActions().size() + z.getExitActions().size() + z.getStayActions().size();
            msg.m_7220_(Component.m_237113_(
                    st + " \u00a7f" + z.getName() + flags + shape +
                            " \u00a78[" + acts + " acts, " + z.getConditions().size() + " cond]\n"));
        }
        // The whole list goes out as one message, built by appending one line per zone.
        source.m_288197_(() -> msg, false);
        return 1;
    }

    /**
     * Prints one zone's settings, then every action and condition, numbered from 1 within each
     * list, so the first exit action shows as X1.
     */
    private static int zoneInfo(CommandSourceStack source, String name) {
        TriggerZone z = ZoneManager.get(source.m_81372_()).getZone(name);
        if (z == null) {
            source.m_81352_(Component.m_237113_("\u00a7cNot found!"));
            return 0;
        }
        // The 1x field shows getTriggeredCount only for one-time zones; the Size line gives the
        // three extents, then getVolume after an equals sign.
        MutableComponent msg = Component.m_237113_("\u00a76\u00a7l=== " + name + " ===\n")
                .m_130946_("\u00a77Status: " + (z.isEnabled() ? "\u00a7aON" : "\u00a7cOFF") +
                        " | 1x: " + (z.isOneTime() ? "\u00a7aYes(" + z.getTriggeredCount() + ")" : "\u00a7cNo") +
                        " | Silent: " + (z.isSilent() ? "\u00a7aYes" : "\u00a7cNo") +
                        " | Shape: \u00a7d" + z.getShape().name() + "\n")
                .m_130946_("\u00a77Area: \u00a7f" + z.minX() + "," + z.minY() + "," + z.minZ() +
                        " \u2192 " + z.maxX() + "," + z.maxY() + "," + z.maxZ() + "\n")
                .m_130946_("\u00a77Size: \u00a7f" + z.getSizeX() + "x" + z.getSizeY() + "x" + z.getSizeZ() +
                        "=" + z.getVolume() + " | Stay: " + z.getStayInterval() + "t | CD: " + z.getCooldownTicks() + "t\n")
                .m_130946_("\u00a7aEnter(" + z.getEnterActions().size() + ") \u00a7cExit(" + z.getExitActions().size() +
                        ") \u00a7eStay(" + z.getStayActions().size() + ") \u00a7bCond(" + z.getConditions().size() + ")\n");
        // Entries print in stored order, which for actions added by command is the order addAction
        // appended them.
        for (int i = 0; i < z.getEnterActions().size(); i++)
            msg.m_130946_("\u00a7a  E" + (i+1) + ": " + z.getEnterActions().get(i) + "\n");
        for (int i = 0; i < z.getExitActions().size(); i++)
            msg.m_130946_("\u00a7c  X" + (i+1) + ": " + z.getExitActions().get(i) + "\n");
        for (int i = 0; i < z.getStayActions().size(); i++)
            msg.m_130946_("\u00a7e  S" + (i+1) + ": " + z.getStayActions().get(i) + "\n");
        for (int i = 0; i < z.getConditions().size(); i++)
            msg.m_130946_("\u00a7b  C" + (i+1) + ": " + z.getConditions().get(i) + "\n");
        source.m_288197_(() -> msg, false);
        return 1;
    }

    private static int toggleZone(CommandSourceStack source, String name) {
        ZoneManager mgr = ZoneManager.get(source.m_81372_());
        TriggerZone z = mgr.getZone(name);
        if (z == null) {
            source.m_81352_(Component.m_237113_("\u00a7cNot found!"));
            return 0;
        }
        // Flips the flag, so running the command twice returns the zone to its starting state.
        z.setEnabled(!z.isEnabled());
        // m_77762_ runs after the change and before syncing, the same order addAction and
        // setStayInterval use.
        mgr.m_77762_();
        mgr.syncToAll(source.m_81377_());
        // The message reads isEnabled after the flip, so it shows the new state.
        source.m_288197_(() -> Component.m_237113_(
                "\u00a77'" + name + "' " + (z.isEnabled() ? "\u00a7aON" : "\u00a7cOFF")), false);
        return 1;
    }

    /**
     * Moves the calling player to a zone found by name; non-player sources get result 0.
     */
    private static int tpZone(CommandSourceStack source, String name) {
        if (source.m_81373_() instanceof ServerPlayer player) {
            TriggerZone z = ZoneManager.get(source.m_81372_()).getZone(name);
            if (z == null) {
                source.m_81352_(Component.m_237113_("\u00a7cNot found!"));
                return 0;
            }
            AABB box = z.getAABB();
            // Center of the zone horizontally, at its floor
            player.m_6021_((box.f_82288_ + box.f_82291_) / 2, box.f_82289_, (box.f_82290_ + box.f_82293_) / 2);
            source.m_288197_(() -> Component.m_237113_(
                    "\u00a7aTP \u2192 '" + name + "'"), false);
            return 1;
        }
        return 0;
    }

    // === GUI COMMANDS ===

    private static int openGui(CommandSourceStack source, String name) {
        if (source.m_81373_() instanceof ServerPlayer player) {
            ZoneManager mgr = ZoneManager.get(player.m_284548_());
            VariableManager vars = VariableManager.get(player.m_284548_());
            // Zones and variables both reach this player before the open packet, so the screen has
            // current data when it opens. The syncs run before the name check, so an unknown name
            // still pushes fresh data before it reports not found.
            mgr.syncToPlayer(player);
            vars.syncToPlayer(player);
            if (name != null) {
                if (mgr.getZone(name) == null) {
                    source.m_81352_(Component.m_237113_("\u00a7cNot found!"));
                    return 0;
                }
                // A known name opens that zone's editor; a null name, from the bare gui form,
                // opens the zone list.
                ModNetwork.sendToPlayer(OpenGuiPacket.editZone(name), player);
            } else {
                ModNetwork.sendToPlayer(OpenGuiPacket.zoneList(), player);
            }
            return 1;
        }
        return 0;
    }

    private static int openVars(CommandSourceStack source) {
        if (source.m_81373_() instanceof ServerPlayer player) {
            // Only variables are synced here, since the packet asks for the variables screen.
            VariableManager.get(player.m_284548_()).syncToPlayer(player);
            ModNetwork.sendToPlayer(OpenGuiPacket.variables(), player);
            return 1;
        }
        return 0;
    }

    private static int openCutscenes(CommandSourceStack source) {
        if (source.m_81373_() instanceof ServerPlayer player) {
            // Cutscene data for this level is sent first, then the client is asked to open the
            // cutscene editor.
            CutsceneManager.get(player.m_284548_()).syncToPlayer(player);
            ModNetwork.sendToPlayer(OpenGuiPacket.cutsceneEditor(), player);
            return 1;
        }
        return 0;
    }

    // === RESET ===

    private static int resetZone(CommandSourceStack source, String name, ServerPlayer target) {
        // A null target, from the form without the player argument, resets the zone as a whole. A
        // given player resets only that player's state through resetZoneForPlayer, keyed by
        // target.m_20148_().
        ZoneManager mgr = ZoneManager.get(source.m_81372_());
        TriggerZone z = mgr.getZone(name);
        if (z == null) {
            source.m_81352_(Component.m_237113_("\u00a7cNot found!"));
            return 0;
        }
        if (target != null) {
            mgr.resetZoneForPlayer(name, target.m_20148_());
            source.m_288197_(() -> Component.m_237113_(
                    "\u00a7e\u21BA Reset '" + name + "' for " + target.m_7755_().getString()), false);
        } else {
            mgr.resetZone(name);
            source.m_288197_(() -> Component.m_237113_(
                    "\u00a7e\u21BA Reset all for '" + name + "'"), false);
        }
        // Both branches end by syncing clients, so both reset forms share this step.
        mgr.syncToAll(source.m_81377_());
        return 1;
    }

    // === ACTION COMMANDS ===

    private static int addAction(CommandSourceStack source, String name, String action, String type) {
        // Appends one action string to the list chosen by type. The type comes only from the three
        // literals in register, so the switch has no default branch.
        ZoneManager mgr = ZoneManager.get(source.m_81372_());
        TriggerZone z = mgr.getZone(name);
        if (z == null) {
            source.m_81352_(Component.m_237113_("\u00a7cNot found!"));
            return 0;
        }
        // Trims, then drops at most one leading slash: "  /say hi " is stored as "say hi", and
        // "//x" as "/x".
        String a = action.trim();
        if (a.startsWith("/")) a = a.substring(1);
        switch (type) {
            case "enter" -> z.getEnterActions().add(a);
            case "exit" -> z.getExitActions().add(a);
            case "stay" -> z.getStayActions().add(a);
        }
        mgr.m_77762_();
        mgr.syncToAll(source.m_81377_());
        // The lambda needs an effectively final copy, since a is reassigned above.
        String fa = a;
        source.m_288197_(() -> Component.m_237113_(
                "\u00a7a\u2714 " + type + " action: " + fa), false);
        return 1;
    }

    private static int setStayInterval(CommandSourceStack source, String name, int ticks) {
        ZoneManager mgr = ZoneManager.get(source.m_81372_());
        TriggerZone z = mgr.getZone(name);
        if (z == null) {
            source.m_81352_(Component.m_237113_("\u00a7cNot found!"));
            return 0;
        }
        // The integer argument in register already holds ticks at 1 or more; the new value
        // replaces the old interval.
        z.setStayInterval(ticks);
        mgr.m_77762_();
        mgr.syncToAll(source.m_81377_());
        source.m_288197_(() -> Component.m_237113_(
                "\u00a7a\u2714 Stay interval: " + ticks + "t"), false);
        return 1;
    }

    // === EXPORT/IMPORT ===

    private static Path getExportDir() {
        // The path is relative, so it resolves against the server process's working directory, not
        // the world folder.
        return Paths.get("config", "dalvatec", "exports");
    }

    /**
     * Writes one zone as pretty-printed UTF-8 JSON to the zone name plus .json in the export
     * folder, creating the folder first. Files.writeString replaces any existing file of that
     * name.
     */
    private static int exportZone(CommandSourceStack source, String name) {
        TriggerZone z = ZoneManager.get(source.m_81372_()).getZone(name);
        if (z == null) {
            source.m_81352_(Component.m_237113_("\u00a7cNot found!"));
            return 0;
        }
        try {
            Path dir = getExportDir();
            Files.createDirectories(dir);
            JsonObject json = zoneToJson(z);
            Path file = dir.resolve(name + ".json");
            Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(json),
                    StandardCharsets.UTF_8);
            source.m_288197_(() -> Component.m_237113_(
                    "\u00a7a\u2714 Exported '" + name + "'"), false);
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_(
                    "\u00a7cExport error: " + e.getMessage()));
        }
        return 1;
    }

    /**
     * Reads the file named after the argument, but the new zone takes the name stored inside the
     * JSON. Importing foo from a file whose name key says bar creates zone bar, and the duplicate
     * check tests bar.
     */
    private static int importZone(CommandSourceStack source, String name) {
        try {
            Path file = getExportDir().resolve(name + ".json");
            // A missing file is the only case here that returns 0; parse errors and missing keys
            // land in the catch below.
            if (!Files.exists(file)) {
                source.m_81352_(Component.m_237113_(
                        "\u00a7cFile not found: " + name + ".json"));
                return 0;
            }
            String content = Files.readString(file, StandardCharsets.UTF_8);
            // getAsJsonObject throws if the top level is not an object, and the catch reports that
            // error.
            JsonObject json = JsonParser.parseString(content).getAsJsonObject();
            // jsonToZone expects the single-zone layout that zoneToJson writes. The combined file
            // from exportAll has zones and globalVars at the top level and no name key.
            TriggerZone z = jsonToZone(json);
            ZoneManager mgr = ZoneManager.get(source.m_81372_());
            if (mgr.getZone(z.getName()) != null) {
                source.m_81352_(Component.m_237113_(
                        "\u00a7cZone '" + z.getName() + "' already exists!"));
                return 0;
            }
            // The zone is added only after the name check passes, so a clash leaves the manager
            // unchanged.
            mgr.addZone(z);
            mgr.syncToAll(source.m_81377_());
            source.m_288197_(() -> Component.m_237113_(
                    "\u00a7a\u2714 Imported '" + z.getName() + "'"), false);
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_(
                    "\u00a7cImport error: " + e.getMessage()));
        }
        return 1;
    }

    /**
     * Writes every zone and all global variables into one file: a zones array of zoneToJson
     * objects and a globalVars object with one property per entry of getAllGlobal.
     */
    private static int exportAll(CommandSourceStack source) {
        try {
            Path dir = getExportDir();
            Files.createDirectories(dir);
            ZoneManager mgr = ZoneManager.get(source.m_81372_());
            VariableManager vars = VariableManager.get(source.m_81372_());
            JsonObject root = new JsonObject();
            JsonArray zonesArr = new JsonArray();
            for (TriggerZone z : mgr.getAllZones()) zonesArr.add(zoneToJson(z));
            root.add("zones", zonesArr);
            JsonObject varsObj = new JsonObject();
            // addProperty serves as the two-argument callback, so each entry's key becomes a
            // property name holding that entry's value.
            vars.getAllGlobal().forEach(varsObj::addProperty);
            root.add("globalVars", varsObj);
            // A single export of a zone named _all_zones targets this same path.
            Path file = dir.resolve("_all_zones.json");
            Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(root),
                    StandardCharsets.UTF_8);
            source.m_288197_(() -> Component.m_237113_(
                    "\u00a7a\u2714 Exported all zones"), false);
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_(
                    "\u00a7cExport error: " + e.getMessage()));
        }
        return 1;
    }

    // === JSON HELPERS ===

    private static JsonObject zoneToJson(TriggerZone z) {
        // Key names here must match those jsonToZone reads. The shape is stored by its enum name
        // so valueOf can restore it, and getTriggeredCount is not part of the output.
        JsonObject json = new JsonObject();
        json.addProperty("name", z.getName());
        // The corners are stored as pos1 and pos2, each a three-number array built by posArr.
        json.add("pos1", posArr(z.getPos1()));
        json.add("pos2", posArr(z.getPos2()));
        json.addProperty("enabled", z.isEnabled());
        json.addProperty("oneTime", z.isOneTime());
        json.addProperty("silent", z.isSilent());
        json.addProperty("shape", z.getShape().name());
        json.addProperty("cooldown", z.getCooldownTicks());
        json.addProperty("stayInterval", z.getStayInterval());
        json.add("enterActions", listToArr(z.getEnterActions()));
        json.add("exitActions", listToArr(z.getExitActions()));
        json.add("stayActions", listToArr(z.getStayActions()));
        json.add("conditions", listToArr(z.getConditions()));
        return json;
    }

    /**
     * name, pos1 and pos2 are required; a missing one throws, and importZone catches it. Every
     * other key is optional, and when it is absent the zone keeps the value it was constructed
     * with.
     */
    private static TriggerZone jsonToZone(JsonObject json) {
        String name = json.get("name").getAsString();
        JsonArray p1 = json.getAsJsonArray("pos1");
        JsonArray p2 = json.getAsJsonArray("pos2");
        // Coordinates are read from indices 0, 1 and 2 in the order posArr writes them; e.g. [3,
        // 64, -7] becomes new BlockPos(3, 64, -7).
        TriggerZone z = new TriggerZone(name,
                new BlockPos(p1.get(0).getAsInt(), p1.get(1).getAsInt(), p1.get(2).getAsInt()),
                new BlockPos(p2.get(0).getAsInt(), p2.get(1).getAsInt(), p2.get(2).getAsInt()));
        if (json.has("enabled")) z.setEnabled(json.get("enabled").getAsBoolean());
        if (json.has("oneTime")) z.setOneTime(json.get("oneTime").getAsBoolean());
        if (json.has("silent")) z.setSilent(json.get("silent").getAsBoolean());
        // valueOf is case-sensitive, so "box" fails while "BOX" matches; exported files use
        // name(), so their shapes always match.
        if (json.has("shape")) {
            // Unknown shape names keep the default shape
            try { z.setShape(TriggerZone.ShapeType.valueOf(json.get("shape").getAsString()));} catch (Exception ignored) {}
        }
        if (json.has("cooldown")) z.setCooldownTicks(json.get("cooldown").getAsInt());
        if (json.has("stayInterval")) z.setStayInterval(json.get("stayInterval").getAsInt());
        // Each list is rebuilt by arrToList as a fresh ArrayList before it is handed to the zone.
        if (json.has("enterActions")) z.setEnterActions(arrToList(json.getAsJsonArray("enterActions")));
        if (json.has("exitActions")) z.setExitActions(arrToList(json.getAsJsonArray("exitActions")));
        if (json.has("stayActions")) z.setStayActions(arrToList(json.getAsJsonArray("stayActions")));
        if (json.has("conditions")) z.setConditions(arrToList(json.getAsJsonArray("conditions")));
        return z;
    }

    /**
     * The three coordinate getters are written in the same order that jsonToZone reads indices 0,
     * 1 and 2 into the BlockPos constructor.
     */
    private static JsonArray posArr(BlockPos p) {
        JsonArray arr = new JsonArray();
        arr.add(p.m_123341_()); arr.add(p.m_123342_()); arr.add(p.m_123343_());
        return arr;
    }

    /**
     * Copies strings in list order; an empty list gives an empty array, which reads back as an
     * empty list.
     */
    private static JsonArray listToArr(List<String> list) {
        JsonArray arr = new JsonArray();
        for (String s : list) arr.add(s);
        return arr;
    }

    /**
     * getAsString turns a number or boolean element into its text and throws on an object element;
     * importZone reports that error through its catch.
     */
    private static List<String> arrToList(JsonArray arr) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < arr.size(); i++) l.add(arr.get(i).getAsString());
        return l;
    }
}
