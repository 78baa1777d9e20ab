/*
 * Keeps the named trigger zones and drives what happens when players enter, stay in or leave them.
 * checkPlayerInZones compares the zones a player is in now with the set from the previous call,
 * then runs each zone's enter, stay or exit action lists through executeActions. executeActions
 * either runs actions at once via executeSingleAction or queues them with a delay, and
 * tickScheduled later runs the queued actions and undoes camera moves and placed redstone blocks.
 * Conditions are colon-separated strings checked by evaluateCondition. Only the zones and saved
 * inventories are written into the tag, so presence, timers, cooldowns, boss bars and pending
 * restores start empty after each load.
 */
package com.dalvatec.zone;

import com.dalvatec.DalvaTecMod;
import com.dalvatec.network.ModNetwork;
import com.dalvatec.network.SyncZonesPacket;
import com.dalvatec.variable.VariableManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;

import org.joml.Vector3f;

public class ZoneManager extends SavedData {

    /**
     * Name passed with the load and create factories in get to find or create this data on the
     * level.
     */
    private static final String DATA_NAME = "dalvatec_zones";

    /**
     * Zones keyed by name; the linked map keeps insertion order, so zones are checked, saved and
     * synced in the order they were added.
     */
    private final Map<String, TriggerZone> zones = new LinkedHashMap<>();
    /**
     * Per player, the names of the zones they were inside on the previous check, compared with the
     * new set to find enters and exits.
     */
    private final Map<UUID, Set<String>> playerInZone = new HashMap<>();
    /**
     * Per player and zone, a counter that grows by 5 on each check while the player stays inside
     * and is dropped when they leave.
     */
    private final Map<UUID, Map<String, Integer>> stayTicks = new HashMap<>();
    /**
     * Delayed actions from executeActions, run and removed by tickScheduled once the server tick
     * reaches tickToRun.
     */
    private final List<ScheduledAction> scheduled = new ArrayList<>();
    /**
     * Per player and zone, the server tick of the last enter that passed the zone's cooldown
     * check.
     */
    private final Map<UUID, Map<String, Integer>> cooldownTracker = new HashMap<>();
    /**
     * Per player and zone, the wall-clock milliseconds of the last enter, read by the "cooldown"
     * condition.
     */
    private final Map<UUID, Map<String, Long>> lastTriggerTime = new HashMap<>();
    /**
     * Boss bars by id, shared by every player and zone that uses the same id.
     */
    private final Map<String, ServerBossEvent> activeBossBars = new HashMap<>();
    /**
     * Saved inventories keyed by player UUID, an underscore and a slot name, for example
     * "uuid_lobby".
     */
    private final Map<String, ListTag> savedInventories = new HashMap<>();
    /**
     * Per player, a seven-value array: x, y, z, two rotation values, the tick to restore at, and a
     * game mode id.
     */
    private final Map<UUID, double[]> cameraRestore = new HashMap<>();
    private final List<ScheduledRedstone> scheduledRedstone = new ArrayList<>();

    /**
     * A queued action string, kept unresolved so placeholders are filled when it actually runs.
     */
    record ScheduledAction(int tickToRun, UUID playerUUID, String action, String zoneName) {}
    /**
     * A block to put back to originalState in the given dimension once the server tick reaches
     * restoreTick.
     */
    record ScheduledRedstone(BlockPos pos, BlockState originalState, int restoreTick, ResourceKey<Level> dimension) {}

    /**
     * Always looks the data up on the level held as overworld, so calls from any dimension share
     * one ZoneManager.
     */
    public static ZoneManager get(ServerLevel level) {
        ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
        return overworld.m_8895_().m_164861_(
                ZoneManager::load, ZoneManager::new, DATA_NAME
        );
    }

    /**
     * Builds a manager from a saved tag; only zones and inventories are read back, every other map
     * starts empty.
     */
    public static ZoneManager load(CompoundTag tag) {
        ZoneManager mgr = new ZoneManager();
        ListTag list = tag.m_128437_("zones", 10);
        for (int i = 0; i < list.size(); i++) {
            TriggerZone zone = TriggerZone.load(list.m_128728_(i));
            // Zones are keyed by their own name, so a later entry with the same name replaces an
            // earlier one.
            mgr.zones.put(zone.getName(), zone);
        }
        // Older tags may lack the inventories entry, in which case no inventories are loaded.
        if (tag.m_128441_("inventories")) {
            CompoundTag invTag = tag.m_128469_("inventories");
            for (String key : invTag.m_128431_()) {
                mgr.savedInventories.put(key, invTag.m_128437_(key, 10));
            }
        }
        DalvaTecMod.LOGGER.info("Loaded {} zones", mgr.zones.size());
        return mgr;
    }

    /**
     * Writes every zone, in map order, under "zones" and each saved inventory under its key inside
     * "inventories", the same layout load reads.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (TriggerZone zone : zones.values()) {
            list.add(zone.save());
        }
        tag.m_128365_("zones", list);
        CompoundTag invTag = new CompoundTag();
        savedInventories.forEach(invTag::m_128365_);
        tag.m_128365_("inventories", invTag);
        return tag;
    }

    /**
     * Refuses a duplicate name and returns false without touching the existing zone.
     */
    public boolean addZone(TriggerZone zone) {
        if (zones.containsKey(zone.getName())) return false;
        zones.put(zone.getName(), zone);
        m_77762_();
        return true;
    }

    public boolean removeZone(String name) {
        if (zones.remove(name) != null) {
            // Drops the name from every player's presence set, so no exit actions fire for a zone
            // that no longer exists.
            for (Set<String> s : playerInZone.values()) s.remove(name);
            m_77762_();
            return true;
        }
        return false;
    }

    public TriggerZone getZone(String name) { return zones.get(name); }
    /**
     * Returns the live values view of the map, not a copy; getZoneNames returns a copy.
     */
    public Collection<TriggerZone> getAllZones() { return zones.values(); }
    public List<String> getZoneNames() { return new ArrayList<>(zones.keySet()); }

    /**
     * Unknown names are ignored; resetAll and resetPlayer work on the zone's own per-player
     * trigger state.
     */
    public void resetZone(String name) {
        TriggerZone zone = zones.get(name);
        if (zone != null) { zone.resetAll(); m_77762_(); }
    }

    public void resetZoneForPlayer(String name, UUID uuid) {
        TriggerZone zone = zones.get(name);
        if (zone != null) { zone.resetPlayer(uuid); m_77762_(); }
    }

    /**
     * Call once per player per check; the stay counter assumes each call is 5 ticks after the
     * previous one.
     */
    public void checkPlayerInZones(ServerPlayer player, MinecraftServer server) {
        UUID uuid = player.m_20148_();
        CutsceneManager cmgr = CutsceneManager.get(player.m_284548_());
        // During a cutscene nothing is checked and the previous set stays as it was, so enters and
        // exits are worked out when the cutscene ends.
        if (cmgr.isInCutscene(uuid)) return;

        // prev is the stored set, and curr replaces it at the end, so each call compares with
        // exactly the previous call.
        Set<String> prev = playerInZone.computeIfAbsent(uuid, k -> new HashSet<>());
        Set<String> curr = new HashSet<>();
        Map<String, Integer> stays = stayTicks.computeIfAbsent(uuid, k -> new HashMap<>());
        VariableManager vars = VariableManager.get(player.m_284548_());

        for (TriggerZone zone : zones.values()) {
            if (!zone.isEnabled() || !zone.containsPlayer(player)) continue;
            // Added before the trigger checks, so a blocked enter still counts as inside and will
            // not retry until the player leaves and comes back.
            curr.add(zone.getName());

            if (!prev.contains(zone.getName())) {
                // Checks run in order: one-time, conditions, then cooldown; a failed condition
                // does not stamp the cooldown.
                if (zone.isOneTime() && zone.hasPlayerTriggered(uuid)) continue;
                if (!checkConditions(zone, player, vars)) continue;
                // Example: cooldown 100 ticks, entered at tick 1000; re-entering at 1050 gives 50
                // < 100 and is skipped, at 1100 it fires and stamps 1100.
                if (zone.getCooldownTicks() > 0) {
                    Map<String, Integer> cd = cooldownTracker.computeIfAbsent(uuid, k -> new HashMap<>());
                    Integer lastTick = cd.get(zone.getName());
                    if (lastTick != null && (server.m_129921_() - lastTick) < zone.getCooldownTicks()) continue;
                    cd.put(zone.getName(), server.m_129921_());
                }

                executeActions(player, zone.getEnterActions(), zone.getName(), server, vars);
                if (zone.isOneTime()) { zone.markPlayerTriggered(uuid); m_77762_(); }
                // Stamped after the actions, so a "cooldown" condition on this zone compares
                // against the previous enter, not this one.
                lastTriggerTime.computeIfAbsent(uuid, k -> new HashMap<>()).put(zone.getName(), System.currentTimeMillis());

                if (!zone.isSilent()) {
                    player.m_5661_(Component.m_237113_("§a▶ Enter: §f" + zone.getName()), true);
                }
                // Only a successful enter resets the counter; after a blocked enter the stay
                // branch starts counting from 0 on the next call.
                stays.put(zone.getName(), 0);
            } else {
                // Counter rises 5 per call because the previous call already saw the player here.
                int t = stays.getOrDefault(zone.getName(), 0) + 5;
                stays.put(zone.getName(), t);
                // Fires when t reaches the interval and then each time t lands within 5 past a
                // multiple of it. Interval 20: fires at 20, 40, 60. Interval 12: t=15 (15%12=3),
                // 25 (1), 40 (4), but not 20 or 30.
                if (!zone.getStayActions().isEmpty() && t >= zone.getStayInterval()
                        && (t % zone.getStayInterval()) < 5) {
                    if (checkConditions(zone, player, vars)) {
                        executeActions(player, zone.getStayActions(), zone.getName(), server, vars);
                    }
                }
            }
        }

        // Any name in prev but not in curr is an exit; this also covers zones that became disabled
        // or stopped containing the player.
        for (String name : prev) {
            if (!curr.contains(name)) {
                TriggerZone zone = zones.get(name);
                // A disabled or removed zone runs no exit actions or message, but its stay counter
                // is still cleared.
                if (zone != null && zone.isEnabled()) {
                    if (checkConditions(zone, player, vars)) {
                        executeActions(player, zone.getExitActions(), zone.getName(), server, vars);
                    }
                    if (!zone.isSilent()) {
                        player.m_5661_(Component.m_237113_("§c◀ Exit: §f" + zone.getName()), true);
                    }
                }
                stays.remove(name);
            }
        }
        playerInZone.put(uuid, curr);
    }

    /**
     * Runs camera restores, then redstone restores, then queued actions; the early return comes
     * after the first two so they still run when no actions are queued.
     */
    public void tickScheduled(MinecraftServer server) {
        // Camera restore
        Iterator<Map.Entry<UUID, double[]>> camIt = cameraRestore.entrySet().iterator();
        while (camIt.hasNext()) {
            var entry = camIt.next();
            double[] data = entry.getValue();
            // An expired camera entry is removed only if the player is online, so an offline
            // player is restored when next found here.
            if (server.m_129921_() >= data[5]) {
                ServerPlayer target = server.m_6846_().m_11259_(entry.getKey());
                if (target != null) {
                    target.m_6021_(data[0], data[1], data[2]);
                    target.m_146922_((float) data[4]);
                    target.m_146926_((float) data[3]);
                    target.m_143403_(GameType.m_46393_((int) data[6]));
                    // Yaw and pitch go back through the same setters the camera action used, with
                    // indices 4 and 3 matching the order they were saved in.
                    camIt.remove();
                }
            }
        }

        // Redstone restore
        Iterator<ScheduledRedstone> rsIt = scheduledRedstone.iterator();
        while (rsIt.hasNext()) {
            ScheduledRedstone rs = rsIt.next();
            // Expired redstone entries are removed even if their dimension cannot be found, so
            // they are never retried.
            if (server.m_129921_() >= rs.restoreTick) {
                ServerLevel lvl = server.m_129880_(rs.dimension);
                if (lvl != null) {
                    lvl.m_7731_(rs.pos, rs.originalState, 3);
                }
                rsIt.remove();
            }
        }

        // Skips the tick lookup and iteration when nothing is queued.
        if (scheduled.isEmpty()) return;
        int tick = server.m_129921_();
        Iterator<ScheduledAction> it = scheduled.iterator();
        while (it.hasNext()) {
            ScheduledAction sa = it.next();
            if (tick >= sa.tickToRun) {
                ServerPlayer target = server.m_6846_().m_11259_(sa.playerUUID);
                if (target != null) {
                    VariableManager vars = VariableManager.get(target.m_284548_());
                    executeSingleAction(target, sa.action, sa.zoneName, server, vars);
                }
                // Removed whether or not the player is online, so an action for an offline player
                // is dropped, not kept.
                it.remove();
            }
        }
    }

    /**
     * All conditions must pass; an empty list passes.
     */
    private boolean checkConditions(TriggerZone zone, ServerPlayer player, VariableManager vars) {
        for (String cond : zone.getConditions()) {
            if (!evaluateCondition(cond, player, vars, zone.getName())) return false;
        }
        return true;
    }

    /**
     * Condition strings look like "var:global:score:>=:10", "item:minecraft:diamond:3" or
     * "health:<:10". Malformed, unknown or failing conditions pass, and a thrown error is logged
     * as a warning.
     */
    private boolean evaluateCondition(String cond, ServerPlayer player, VariableManager vars, String zoneName) {
        try {
            // A limit of -1 keeps trailing empty parts, so "var:global:k:==:" still has five parts
            // with an empty expected value.
            String[] parts = cond.split(":", -1);
            if (parts.length < 2) return true;

            switch (parts[0]) {
                case "var" -> {
                    if (parts.length < 5) return true;
                    String scope = parts[1], key = parts[2], op = parts[3], expected = parts[4];
                    // Any scope other than "global" reads the player's own variable.
                    String actual = scope.equals("global") ? vars.getGlobal(key) : vars.getPlayer(player.m_20148_(), key);
                    return compareValues(actual, op, expected);
                }
                case "item" -> {
                    if (parts.length < 4) return true;
                    String itemId = parts[1] + ":" + parts[2];
                    // The item id is rebuilt from the two parts the colon split broke apart; a bad
                    // number or id throws and the condition passes.
                    int count = Integer.parseInt(parts[3]);
                    Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(itemId));
                    int has = 0;
                    for (ItemStack stack : player.m_150109_().f_35974_) {
                        if (stack.m_41720_() == item) has += stack.m_41613_();
                    }
                    return has >= count;
                }
                case "team" -> {
                    String teamName = parts[1];
                    // A player with no team fails the team check.
                    return player.m_5647_() != null && player.m_5647_().m_5758_().equals(teamName);
                }
                case "health" -> {
                    if (parts.length < 3) return true;
                    return compareValues(String.valueOf(player.m_21223_()), parts[1], parts[2]);
                }
                case "level" -> {
                    if (parts.length < 3) return true;
                    return compareValues(String.valueOf(player.f_36078_), parts[1], parts[2]);
                }
                case "time" -> {
                    if (parts.length < 3) return true;
                    // Reduced to the time within a day, so "time:>=:13000" holds from 13000 to
                    // 23999 on any day.
                    long dayTime = player.m_284548_().m_46468_() % 24000;
                    return compareValues(String.valueOf(dayTime), parts[1], parts[2]);
                }
                case "weather" -> {
                    String type = parts[1].toLowerCase();
                    ServerLevel level = player.m_284548_();
                    return switch (type) {
                        // Clear needs both weather flags off, rain needs only the first, and
                        // thunder holds whenever the second is on regardless of the first.
                        case "clear" -> !level.m_46471_() && !level.m_46470_();
                        case "rain" -> level.m_46471_() && !level.m_46470_();
                        case "thunder" -> level.m_46470_();
                        default -> true;
                    };
                }
                case "dim" -> {
                    String dimId = parts[1].toLowerCase();
                    // Compared exactly against the lowercased argument, so the argument must match
                    // the string this call chain yields, without the namespace part.
                    String currentDim = player.m_9236_().m_46472_().m_135782_().m_135815_();
                    return currentDim.equals(dimId);
                }
                case "cooldown" -> {
                    if (parts.length < 2) return true;
                    int seconds = Integer.parseInt(parts[1]);
                    Map<String, Long> times = lastTriggerTime.get(player.m_20148_());
                    // With no recorded enter the condition passes. Example: "cooldown:60" and an
                    // enter 30 seconds ago gives 30000 < 60000, so it fails.
                    if (times == null || !times.containsKey(zoneName)) return true;
                    long elapsed = System.currentTimeMillis() - times.get(zoneName);
                    return elapsed >= seconds * 1000L;
                }
                default -> { return true; }
            }
        } catch (Exception e) {
            DalvaTecMod.LOGGER.warn("Bad condition: {}", cond);
            return true;
        }
    }

    /**
     * Compares numerically when both sides parse as doubles, so "5.0" equals "5"; otherwise only
     * == and != work, as string equality, and other operators give false.
     */
    private boolean compareValues(String actual, String op, String expected) {
        try {
            double a = Double.parseDouble(actual);
            double b = Double.parseDouble(expected);
            return switch (op) {
                case "==" -> a == b;
                case "!=" -> a != b;
                case ">" -> a > b;
                case "<" -> a < b;
                case ">=" -> a >= b;
                case "<=" -> a <= b;
                default -> false;
            };
        } catch (Exception e) {
            return switch (op) {
                case "==" -> actual.equals(expected);
                case "!=" -> !actual.equals(expected);
                default -> false;
            };
        }
    }

    /**
     * Delays add up through the list and count from the same base tick. Example: [delay:20], A,
     * [delay:10], B runs A at base+20 and B at base+30.
     */
    private void executeActions(ServerPlayer player, List<String> actions, String zoneName,
                                MinecraftServer server, VariableManager vars) {
        if (actions == null || actions.isEmpty()) return;
        int delay = 0;
        int baseTick = server.m_129921_();
        for (int i = 0; i < actions.size(); i++) {
            String raw = actions.get(i);
            String action = resolveAction(raw, player, zoneName, vars);

            // Markers are checked on the resolved text, but the raw text is what gets run or
            // queued, so placeholders resolve again when the action runs.
            if (action.startsWith("[delay:") && action.endsWith("]")) {
                try { delay += Integer.parseInt(action.substring(7, action.length() - 1)); } catch (Exception ignored) {}
            } else if (action.startsWith("[random:") && action.endsWith("]")) {
                try {
                    int n = Integer.parseInt(action.substring(8, action.length() - 1));
                    // "[random:n]" picks one of the next n actions and skips all of them. Example:
                    // [random:2], A, B, C runs A or B, then C. Without n actions after the marker
                    // nothing is picked and the following actions run in order.
                    if (n > 0 && i + n < actions.size()) {
                        int chosen = new Random().nextInt(n);
                        String chosenAction = actions.get(i + 1 + chosen);
                        if (delay > 0) {
                            scheduled.add(new ScheduledAction(baseTick + delay, player.m_20148_(), chosenAction, zoneName));
                        } else {
                            executeSingleAction(player, chosenAction, zoneName, server, vars);
                        }
                        // The loop's own increment then moves past the last option.
                        i += n;
                    }
                } catch (Exception ignored) {}
            } else if (delay > 0) {
                scheduled.add(new ScheduledAction(baseTick + delay, player.m_20148_(), raw, zoneName));
            } else {
                executeSingleAction(player, raw, zoneName, server, vars);
            }
        }
    }

    /**
     * Trims the text, fills the five placeholders, then lets VariableManager resolve its own
     * references for this player. Coordinates are cast to int, so -3.7 becomes -3.
     */
    String resolveAction(String raw, ServerPlayer player, String zoneName, VariableManager vars) {
        String resolved = raw.trim();
        resolved = resolved.replace("{player}", player.m_7755_().getString())
                .replace("{zone}", zoneName)
                .replace("{x}", String.valueOf((int) player.m_20185_()))
                .replace("{y}", String.valueOf((int) player.m_20186_()))
                .replace("{z}", String.valueOf((int) player.m_20189_()));
        resolved = vars.resolve(resolved, player.m_20148_());
        return resolved;
    }

    void executeSingleAction(ServerPlayer player, String raw, String zoneName,
                             MinecraftServer server, VariableManager vars) {
        // Resolved here again, so queued actions see the player's name, position and variables at
        // run time.
        String action = resolveAction(raw, player, zoneName, vars);
        try {
            // Bracketed text is a built-in action named by its first colon part; anything else is
            // run as a server command. Any error is logged with the zone and action and not
            // rethrown.
            if (action.startsWith("[") && action.endsWith("]")) {
                String inner = action.substring(1, action.length() - 1);
                String[] args = inner.split(":", -1);
                switch (args[0]) {
                    case "msg" -> {
                        // Cuts the "msg:" prefix from the whole inner text rather than using
                        // args[1], so colons inside the message survive; & becomes §.
                        String msg = inner.substring(4).replace('&', '§');
                        player.m_213846_(Component.m_237113_(msg));
                    }
                    case "actionbar" -> {
                        // Same prefix cut as msg, skipping "actionbar:".
                        String ab = inner.substring(10).replace('&', '§');
                        player.f_8906_.m_9829_(new ClientboundSetActionBarTextPacket(Component.m_237113_(ab)));
                    }
                    case "title" -> {
                        String main = args.length > 1 ? args[1].replace('&', '§') : "";
                        String sub = args.length > 2 ? args[2].replace('&', '§') : "";
                        // Timings default to 10, 60 and 10; the timing packet goes first, and an
                        // empty title or subtitle is not sent.
                        int fadeIn = args.length > 3 ? Integer.parseInt(args[3]) : 10;
                        int stay = args.length > 4 ? Integer.parseInt(args[4]) : 60;
                        int fadeOut = args.length > 5 ? Integer.parseInt(args[5]) : 10;
                        player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(fadeIn, stay, fadeOut));
                        if (!main.isEmpty()) {
                            player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_(main)));
                        }
                        if (!sub.isEmpty()) {
                            player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_(sub)));
                        }
                    }
                    case "sound" -> {
                        // With three or more parts the first two are joined as namespace and path,
                        // for example "sound:minecraft:block.note_block.bell:1:2".
                        String soundId = args.length > 2 ? args[1] + ":" + args[2] : (args.length > 1 ? args[1] : "");
                        float vol = args.length > 3 ? Float.parseFloat(args[3]) : 1.0f;
                        float pitch = args.length > 4 ? Float.parseFloat(args[4]) : 1.0f;
                        SoundEvent sound = SoundEvent.m_262824_(new ResourceLocation(soundId));
                        player.m_284548_().m_5594_(null, player.m_20183_(), sound, SoundSource.MASTER, vol, pitch);
                    }
                    case "setvar" -> {
                        if (args.length >= 4) {
                            String scope = args[1], key = args[2], val = args[3];
                            if (scope.equals("global")) vars.setGlobal(key, val);
                            else vars.setPlayer(player.m_20148_(), key, val);
                        }
                    }
                    case "addvar" -> {
                        if (args.length >= 4) {
                            String scope = args[1], key = args[2];
                            double amt = Double.parseDouble(args[3]);
                            // Scope is passed through unchanged, so VariableManager decides how
                            // "global" and player scopes are added to.
                            vars.addNumeric(scope, player.m_20148_(), key, amt);
                        }
                    }
                    case "tp" -> {
                        if (args.length >= 4) {
                            double tx = Double.parseDouble(args[1]);
                            double ty = Double.parseDouble(args[2]);
                            double tz = Double.parseDouble(args[3]);
                            player.m_6021_(tx, ty, tz);
                        }
                    }
                    case "particle" -> {
                        if (args.length >= 2) {
                            String type = args[1];
                            int count = args.length > 2 ? Integer.parseInt(args[2]) : 10;
                            double speed = args.length > 3 ? Double.parseDouble(args[3]) : 0.1;
                            double spread = args.length > 4 ? Double.parseDouble(args[4]) : 1.0;
                            ParticleOptions particle = getParticle(type);
                            if (particle != null) {
                                // Centered one block above the player's position, spread half as
                                // much vertically as horizontally.
                                player.m_284548_().m_8767_(particle,
                                        player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                                        count, spread, spread / 2, spread, speed);
                            }
                        }
                    }
                    case "bossbar" -> {
                        if (args.length >= 3) {
                            String sub = args[1];
                            String barId = args[2];
                            switch (sub) {
                                case "show" -> {
                                    // The title defaults to the bar id and the color to white;
                                    // value defaults to max, giving a full bar.
                                    String title = args.length > 3 ? args[3].replace('&', '§') : barId;
                                    BossEvent.BossBarColor color = parseBossColor(args.length > 4 ? args[4] : "white");
                                    int max = args.length > 5 ? Integer.parseInt(args[5]) : 100;
                                    int value = args.length > 6 ? Integer.parseInt(args[6]) : max;
                                    ServerBossEvent bar = activeBossBars.computeIfAbsent(barId,
                                            k -> new ServerBossEvent(Component.m_237113_(title), color, BossEvent.BossBarOverlay.PROGRESS));
                                    bar.m_6456_(Component.m_237113_(title));
                                    bar.m_6451_(color);
                                    // Clamped above only. Example: value 50 of max 200 gives 0.25.
                                    bar.m_142711_(Math.min(1.0f, (float) value / max));
                                    bar.m_6543_(player);
                                }
                                case "set" -> {
                                    ServerBossEvent bar = activeBossBars.get(barId);
                                    if (bar != null && args.length > 3) {
                                        int value = Integer.parseInt(args[3]);
                                        // Read as a percentage and clamped to the range 0 to 1, so
                                        // 150 gives 1.0 and -5 gives 0.
                                        bar.m_142711_(Math.min(1.0f, Math.max(0, value / 100f)));
                                    }
                                }
                                case "hide" -> {
                                    // Removed from the map before the call on it, so a later show
                                    // with the same id builds a new bar.
                                    ServerBossEvent bar = activeBossBars.remove(barId);
                                    if (bar != null) bar.m_7706_();
                                }
                            }
                        }
                    }
                    case "saveinv" -> {
                        if (args.length >= 2) {
                            String slot = args[1];
                            // Keys are per player, so different players can use the same slot
                            // name.
                            String key = player.m_20148_() + "_" + slot;
                            ListTag inv = new ListTag();
                            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                                ItemStack stack = player.m_150109_().m_8020_(i);
                                CompoundTag itemTag = new CompoundTag();
                                itemTag.m_128405_("slot", i);
                                // Every slot gets an entry with its index; empty stacks carry only
                                // the index, so loadinv passes over them.
                                if (!stack.m_41619_()) stack.m_41739_(itemTag);
                                inv.add(itemTag);
                            }
                            savedInventories.put(key, inv);
                            m_77762_();
                        }
                    }
                    case "loadinv" -> {
                        if (args.length >= 2) {
                            String slot = args[1];
                            String key = player.m_20148_() + "_" + slot;
                            ListTag inv = savedInventories.get(key);
                            if (inv != null) {
                                // The inventory call runs before the loop, and only entries with
                                // an id whose index is within the current inventory size are
                                // placed back.
                                player.m_150109_().m_6211_();
                                for (int i = 0; i < inv.size(); i++) {
                                    CompoundTag itemTag = inv.m_128728_(i);
                                    int slotIdx = itemTag.m_128451_("slot");
                                    if (itemTag.m_128441_("id")) {
                                        ItemStack stack = ItemStack.m_41712_(itemTag);
                                        if (slotIdx >= 0 && slotIdx < player.m_150109_().m_6643_()) {
                                            player.m_150109_().m_6836_(slotIdx, stack);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    case "enable" -> {
                        if (args.length >= 2) {
                            TriggerZone zone = zones.get(args[1]);
                            // Enabling or disabling also sends the full zone list to every online
                            // player.
                            if (zone != null) { zone.setEnabled(true); m_77762_(); syncToAll(server); }
                        }
                    }
                    case "disable" -> {
                        if (args.length >= 2) {
                            TriggerZone zone = zones.get(args[1]);
                            if (zone != null) { zone.setEnabled(false); m_77762_(); syncToAll(server); }
                        }
                    }
                    case "reset" -> {
                        // Unknown zone names are ignored by resetZone.
                        if (args.length >= 2) resetZone(args[1]);
                    }
                    case "zoneparticle" -> {
                        if (args.length >= 2) {
                            String type = args[1];
                            double density = args.length > 2 ? Double.parseDouble(args[2]) : 0.5;
                            double speed = args.length > 3 ? Double.parseDouble(args[3]) : 0.02;
                            ParticleOptions particle = getParticle(type);
                            // Draws around the zone whose actions are running, not a zone named in
                            // the arguments.
                            TriggerZone zone = zones.get(zoneName);
                            if (particle != null && zone != null) {
                                spawnZoneParticles(player.m_284548_(), zone, particle, density, speed);
                            }
                        }
                    }
                    case "camera" -> {
                        if (args.length >= 7) {
                            double cx = Double.parseDouble(args[1]);
                            double cy = Double.parseDouble(args[2]);
                            double cz = Double.parseDouble(args[3]);
                            float rotX = Float.parseFloat(args[4]);
                            float rotY = Float.parseFloat(args[5]);
                            int duration = Integer.parseInt(args[6]);
                            // A first camera action stores the player's position, rotation and
                            // game mode; later ones while one is pending only extend the restore
                            // tick, so the player always returns to where they stood before the
                            // first.
                            cameraRestore.merge(player.m_20148_(),
                                    new double[]{player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                            player.m_146909_(), player.m_146908_(),
                                            server.m_129921_() + duration,
                                            player.f_8941_.m_9290_().m_46392_()},
                                    (kept, next) -> { kept[5] = next[5]; return kept; });
                            // The new rotation uses rotY for the setter that the restore feeds
                            // with index 4 and rotX for the one fed with index 3.
                            player.m_143403_(GameType.SPECTATOR);
                            player.m_6021_(cx, cy, cz);
                            player.m_146922_(rotY);
                            player.m_146926_(rotX);
                        }
                    }
                    case "freeze" -> {
                        if (args.length >= 2) {
                            int ticks = Integer.parseInt(args[1]);
                            // Both effects last the given ticks with fixed strengths, and the two
                            // false flags are passed the same way to both.
                            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks, 255, false, false));
                            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, ticks, 128, false, false));
                        }
                    }
                    case "cutscene" -> {
                        if (args.length >= 2) {
                            CutsceneManager cmgr = CutsceneManager.get(player.m_284548_());
                            cmgr.startCutscene(player, args[1], server);
                        }
                    }
                    case "redstone" -> {
                        if (args.length >= 6) {
                            int rx = Integer.parseInt(args[1]);
                            int ry = Integer.parseInt(args[2]);
                            int rz = Integer.parseInt(args[3]);
                            int duration = Integer.parseInt(args[5]);
                            BlockPos rPos = new BlockPos(rx, ry, rz);
                            ServerLevel level = player.m_284548_();
                            BlockState original = level.m_8055_(rPos);
                            // If this block already has a pending restore in this dimension, that
                            // entry is taken over so its earlier original state is kept instead of
                            // the block placed by that restore.
                            for (Iterator<ScheduledRedstone> pending = scheduledRedstone.iterator(); pending.hasNext(); ) {
                                ScheduledRedstone rs = pending.next();
                                if (rs.pos.equals(rPos) && rs.dimension == level.m_46472_()) { original = rs.originalState; pending.remove(); }
                            }
                            // The replacement is always the same block's default state.
                            level.m_7731_(rPos, Blocks.f_50330_.m_49966_(), 3);
                            scheduledRedstone.add(new ScheduledRedstone(rPos, original,
                                    server.m_129921_() + duration, level.m_46472_()));
                        }
                    }
                    // Markers reached here, through a random pick or a queued entry, do nothing.
                    case "delay", "random" -> {}
                }
            } else {
                // A leading slash is stripped, so "/say hi" and "say hi" run the same command.
                String cmd = action;
                if (cmd.startsWith("/")) cmd = cmd.substring(1);
                // Commands run from the server's own source stack, not the player's.
                CommandSourceStack src = server.m_129893_().m_81324_().m_81325_(4);
                server.m_129892_().m_230957_(src, cmd);
            }
        } catch (Exception e) {
            DalvaTecMod.LOGGER.warn("Action error in zone '{}': {} - {}", zoneName, action, e.getMessage());
        }
    }

    /**
     * Maps a lowercased name to a particle; unknown names give null, which callers check before
     * spawning.
     */
    private ParticleOptions getParticle(String type) {
        return switch (type.toLowerCase()) {
            case "flame" -> ParticleTypes.f_123744_;
            case "smoke" -> ParticleTypes.f_123762_;
            case "heart" -> ParticleTypes.f_123750_;
            case "portal" -> ParticleTypes.f_123760_;
            case "end_rod" -> ParticleTypes.f_123810_;
            case "cloud" -> ParticleTypes.f_123796_;
            case "crit" -> ParticleTypes.f_123797_;
            case "enchant" -> ParticleTypes.f_123809_;
            case "soul" -> ParticleTypes.f_123745_;
            case "drip_lava" -> ParticleTypes.f_123800_;
            case "drip_water" -> ParticleTypes.f_123803_;
            // The dust option is always the same color and size.
            case "dust" -> new DustParticleOptions(new Vector3f(1.0f, 0.0f, 0.0f), 1.0f);
            case "explosion" -> ParticleTypes.f_123813_;
            case "spark" -> ParticleTypes.f_175830_;
            case "note" -> ParticleTypes.f_123758_;
            case "snowflake" -> ParticleTypes.f_175821_;
            case "cherry" -> ParticleTypes.f_276452_;
            default -> null;
        };
    }

    /**
     * Unknown or empty names fall back to white.
     */
    private BossEvent.BossBarColor parseBossColor(String color) {
        return switch (color.toLowerCase()) {
            case "red" -> BossEvent.BossBarColor.RED;
            case "blue" -> BossEvent.BossBarColor.BLUE;
            case "green" -> BossEvent.BossBarColor.GREEN;
            case "yellow" -> BossEvent.BossBarColor.YELLOW;
            case "purple" -> BossEvent.BossBarColor.PURPLE;
            case "pink" -> BossEvent.BossBarColor.PINK;
            default -> BossEvent.BossBarColor.WHITE;
        };
    }

    /**
     * Spawns single particles along the twelve edges of the zone's box, one step every 1/density
     * blocks.
     */
    private void spawnZoneParticles(ServerLevel level, TriggerZone zone, ParticleOptions particle, double density, double speed) {
        int minX = zone.minX(), minY = zone.minY(), minZ = zone.minZ();
        // One is added to each maximum so the outline lies on the far faces of the last blocks,
        // not through their corners.
        int maxX = zone.maxX() + 1, maxY = zone.maxY() + 1, maxZ = zone.maxZ() + 1;

        // Example: density 0.5 gives a step of 2, so a zone from x=0 to x=3 gets particles at x=0,
        // 2 and 4 on each of the four x edges.
        for (double x = minX; x <= maxX; x += 1.0 / density) {
            level.m_8767_(particle, x, minY, minZ, 1, 0, 0, 0, speed);
            level.m_8767_(particle, x, minY, maxZ, 1, 0, 0, 0, speed);
            level.m_8767_(particle, x, maxY, minZ, 1, 0, 0, 0, speed);
            level.m_8767_(particle, x, maxY, maxZ, 1, 0, 0, 0, speed);
        }
        for (double z = minZ; z <= maxZ; z += 1.0 / density) {
            level.m_8767_(particle, minX, minY, z, 1, 0, 0, 0, speed);
            level.m_8767_(particle, maxX, minY, z, 1, 0, 0, 0, speed);
            level.m_8767_(particle, minX, maxY, z, 1, 0, 0, 0, speed);
            level.m_8767_(particle, maxX, maxY, z, 1, 0, 0, 0, speed);
        }
        for (double y = minY; y <= maxY; y += 1.0 / density) {
            level.m_8767_(particle, minX, y, minZ, 1, 0, 0, 0, speed);
            level.m_8767_(particle, maxX, y, minZ, 1, 0, 0, 0, speed);
            level.m_8767_(particle, minX, y, maxZ, 1, 0, 0, 0, speed);
            level.m_8767_(particle, maxX, y, maxZ, 1, 0, 0, 0, speed);
        }
    }

    /**
     * Sends a copy of the full zone list, so later changes to the map do not change the packet.
     */
    public void syncToPlayer(ServerPlayer player) {
        ModNetwork.sendToPlayer(new SyncZonesPacket(new ArrayList<>(zones.values())), player);
    }

    /**
     * The packet is built once and sent to each online player.
     */
    public void syncToAll(MinecraftServer server) {
        SyncZonesPacket pkt = new SyncZonesPacket(new ArrayList<>(zones.values()));
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            ModNetwork.sendToPlayer(pkt, player);
        }
    }
}
