/*
 * Models a named trigger zone spanned by two block corners, with enter, exit and stay action
 * lists, conditions, a shape, flags, timing settings and a set of player UUIDs that have triggered
 * it. Membership tests derive a center, radius or box from the two corners each time they are
 * called, so the corners may be given in any order. The zone serializes itself to a CompoundTag
 * through save and is rebuilt by the static load, which reads the list keys first and falls back
 * to legacy keys for enter and exit actions.
 */
package com.dalvatec.zone;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * Зона-триггер с несколькими действиями (List<String> для enter / exit / stay),
 * логическими условиями и формой. При загрузке понимает и старый формат NBT
 * (1 строка → список).
 */
public class TriggerZone {

    public enum ShapeType { BOX, SPHERE, CYLINDER }

    private String name;

    /**
     * The two corners are inclusive block positions in any order; every derived bound takes the
     * min and max per axis and adds 1 to the max, so a single block yields a 1×1×1 volume.
     */
    private final BlockPos pos1;
    private final BlockPos pos2;

    /* Списки вместо одной строки, со fallback на старый формат при load(). */
    private List<String> enterActions = new ArrayList<>();
    private List<String> exitActions = new ArrayList<>();
    private List<String> stayActions = new ArrayList<>();
    private List<String> conditions = new ArrayList<>();

    private boolean enabled = true;
    private boolean oneTime = false;
    private boolean silent = false;
    /**
     * Stay interval in ticks; the setter and load both keep it at 1 or more.
     */
    private int stayInterval = 40;
    private ShapeType shape = ShapeType.BOX;
    /**
     * The setter keeps the cooldown at 0 or more.
     */
    private int cooldownTicks = 0;

    /**
     * A set, so marking the same player twice still counts once in getTriggeredCount.
     */
    private final Set<UUID> triggeredPlayers = new HashSet<>();
    private final UUID id;

    /**
     * New zones get a random id; load uses the private constructor instead so a stored id survives
     * a round trip.
     */
    public TriggerZone(String name, BlockPos pos1, BlockPos pos2) {
        this.name = name;
        this.pos1 = pos1;
        this.pos2 = pos2;
        this.id = UUID.randomUUID();
    }

    private TriggerZone(String name, BlockPos pos1, BlockPos pos2, UUID id) {
        this.name = name;
        this.pos1 = pos1;
        this.pos2 = pos2;
        this.id = id;
    }

    /**
     * Tests the player's px, py, pz against the current shape; the bounds come from the corners on
     * every call, so nothing is cached.
     */
    public boolean containsPlayer(Player player) {
        double px = player.m_20185_();
        double py = player.m_20186_();
        double pz = player.m_20189_();

        return switch (shape) {
            // Inside when the squared distance to the center is at most r²; comparing squares
            // avoids a square root per test.
            case SPHERE -> {
                double[] c = getCenter();
                double r = getRadius();
                double dx = px - c[0], dy = py - c[1], dz = pz - c[2];
                yield dx * dx + dy * dy + dz * dz <= r * r;
            }
            case CYLINDER -> {
                double[] c = getCenter();
                // Horizontal radius is half the larger of the two horizontal sizes, e.g. sizes 4
                // and 6 give 3.0, so the circle covers the wider side.
                double rXZ = Math.max(
                    Math.abs(pos2.m_123341_() - pos1.m_123341_()) + 1,
                    Math.abs(pos2.m_123343_() - pos1.m_123343_()) + 1) / 2.0;
                double dx = px - c[0], dz = pz - c[2];
                if (dx * dx + dz * dz > rXZ * rXZ) yield false;
                // Vertical span runs from the lower corner to one above the higher one, matching
                // the box's inclusive block bounds.
                yield py >= Math.min(pos1.m_123342_(), pos2.m_123342_())
                    && py <= Math.max(pos1.m_123342_(), pos2.m_123342_()) + 1;
            }
            // BOX takes this branch and uses the axis-aligned box from getAABB.
            default -> getAABB().m_82393_(px, py, pz);
        };
    }

    /**
     * Center of the block span on each axis: corners 2 and 5 give (2 + 5 + 1) / 2 = 4.0, the
     * midpoint of the faces at 2 and 6.
     */
    public double[] getCenter() {
        return new double[]{
            (Math.min(pos1.m_123341_(), pos2.m_123341_()) + Math.max(pos1.m_123341_(), pos2.m_123341_()) + 1) / 2.0,
            (Math.min(pos1.m_123342_(), pos2.m_123342_()) + Math.max(pos1.m_123342_(), pos2.m_123342_()) + 1) / 2.0,
            (Math.min(pos1.m_123343_(), pos2.m_123343_()) + Math.max(pos1.m_123343_(), pos2.m_123343_()) + 1) / 2.0
        };
    }

    /**
     * Distance from the center of pos1's block to the zone center. For corners (2,0,0) and (5,3,3)
     * the center is (4,2,2), each delta is -1.5, and the radius is √6.75 ≈ 2.60.
     */
    public double getRadius() {
        double[] c = getCenter();
        double dx = pos1.m_123341_() - c[0] + 0.5;
        double dy = pos1.m_123342_() - c[1] + 0.5;
        double dz = pos1.m_123343_() - c[2] + 0.5;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Lower bounds are the min block coordinates and upper bounds the max plus 1, so the box
     * encloses whole blocks.
     */
    public AABB getAABB() {
        return new AABB(
            Math.min(pos1.m_123341_(), pos2.m_123341_()),
            Math.min(pos1.m_123342_(), pos2.m_123342_()),
            Math.min(pos1.m_123343_(), pos2.m_123343_()),
            Math.max(pos1.m_123341_(), pos2.m_123341_()) + 1,
            Math.max(pos1.m_123342_(), pos2.m_123342_()) + 1,
            Math.max(pos1.m_123343_(), pos2.m_123343_()) + 1
        );
    }

    /**
     * Inclusive block counts per axis; equal corners give 1 on that axis.
     */
    public int getSizeX() { return Math.abs(pos2.m_123341_() - pos1.m_123341_()) + 1; }
    public int getSizeY() { return Math.abs(pos2.m_123342_() - pos1.m_123342_()) + 1; }
    public int getSizeZ() { return Math.abs(pos2.m_123343_() - pos1.m_123343_()) + 1; }
    public int getVolume() { return getSizeX() * getSizeY() * getSizeZ(); }

    public int minX() { return Math.min(pos1.m_123341_(), pos2.m_123341_()); }
    public int minY() { return Math.min(pos1.m_123342_(), pos2.m_123342_()); }
    public int minZ() { return Math.min(pos1.m_123343_(), pos2.m_123343_()); }
    public int maxX() { return Math.max(pos1.m_123341_(), pos2.m_123341_()); }
    public int maxY() { return Math.max(pos1.m_123342_(), pos2.m_123342_()); }
    public int maxZ() { return Math.max(pos1.m_123343_(), pos2.m_123343_()); }

    /**
     * These calls only read or change the triggered set; the zone itself never consults it.
     */
    public boolean hasPlayerTriggered(UUID playerId) { return triggeredPlayers.contains(playerId); }
    public void markPlayerTriggered(UUID playerId) { triggeredPlayers.add(playerId); }
    public void resetPlayer(UUID playerId) { triggeredPlayers.remove(playerId); }
    public void resetAll() { triggeredPlayers.clear(); }
    public int getTriggeredCount() { return triggeredPlayers.size(); }

    // ==================== PERSISTENCE (NBT) ====================

    /* На запись всегда пишем в новом формате (список),
     * на чтение при load — понимаем и старый (1 строка). */

    public CompoundTag save() {
        // Always writes the list format, even for empty lists, so saved tags never need the legacy
        // keys.
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("name", name);
        tag.m_128405_("x1", pos1.m_123341_());
        tag.m_128405_("y1", pos1.m_123342_());
        tag.m_128405_("z1", pos1.m_123343_());
        tag.m_128405_("x2", pos2.m_123341_());
        tag.m_128405_("y2", pos2.m_123342_());
        tag.m_128405_("z2", pos2.m_123343_());

        tag.m_128365_("enterAct", listToNbt(enterActions));
        tag.m_128365_("exitAct", listToNbt(exitActions));
        tag.m_128365_("stayAct", listToNbt(stayActions));
        tag.m_128365_("cond", listToNbt(conditions));

        tag.m_128379_("enabled", enabled);
        tag.m_128379_("oneTime", oneTime);
        tag.m_128379_("silent", silent);
        tag.m_128405_("stayInterval", stayInterval);
        tag.m_128359_("shape", shape.name());
        tag.m_128405_("cooldown", cooldownTicks);
        // The id is written so load can restore it rather than making a new one.
        tag.m_128362_("id", id);

        /* triggered — список {u: uuid}. */
        ListTag tl = new ListTag();
        // Each UUID is wrapped in its own compound under "u", which load reads back as list
        // element type 10.
        for (UUID u : triggeredPlayers) {
            CompoundTag ut = new CompoundTag();
            ut.m_128362_("u", u);
            tl.add(ut);
        }
        tag.m_128365_("triggered", tl);
        return tag;
    }

    /**
     * Rebuilds a zone from a tag; a missing id gets a random one, so such a zone has a new
     * identity on each load.
     */
    public static TriggerZone load(CompoundTag tag) {
        TriggerZone zone = new TriggerZone(
            tag.m_128461_("name"),
            new BlockPos(tag.m_128451_("x1"), tag.m_128451_("y1"), tag.m_128451_("z1")),
            new BlockPos(tag.m_128451_("x2"), tag.m_128451_("y2"), tag.m_128451_("z2")),
            tag.m_128441_("id") ? tag.m_128342_("id") : UUID.randomUUID()
        );

        /* Новый формат */
        zone.enterActions = nbtToList(tag, "enterAct");
        zone.exitActions = nbtToList(tag, "exitAct");
        zone.stayActions = nbtToList(tag, "stayAct");
        zone.conditions = nbtToList(tag, "cond");

        /* Старый формат */
        if (zone.enterActions.isEmpty()) {
            // Legacy fallback order for enter and exit: the new key, then the older "Cmds" list,
            // then a single string. Stay actions and conditions have no fallback.
            zone.enterActions = nbtToList(tag, "enterCmds");
        }
        if (zone.exitActions.isEmpty()) {
            zone.exitActions = nbtToList(tag, "exitCmds");
        }
        if (zone.enterActions.isEmpty() && tag.m_128441_("enterCommand")) {
            String s = tag.m_128461_("enterCommand");
            // An empty legacy string is skipped, so the list stays empty rather than holding "".
            if (!s.isEmpty()) zone.enterActions.add(s);
        }
        if (zone.exitActions.isEmpty() && tag.m_128441_("exitCommand")) {
            String s = tag.m_128461_("exitCommand");
            if (!s.isEmpty()) zone.exitActions.add(s);
        }

        zone.enabled = tag.m_128471_("enabled");
        // oneTime and silent are false unless their key is present and set.
        zone.oneTime = tag.m_128441_("oneTime") && tag.m_128471_("oneTime");
        zone.silent = tag.m_128441_("silent") && tag.m_128471_("silent");
        zone.stayInterval = tag.m_128441_("stayInterval") ? tag.m_128451_("stayInterval") : 40;
        // Clamped to match setStayInterval, so a stored 0 or negative becomes 1.
        if (zone.stayInterval < 1) zone.stayInterval = 1;

        if (tag.m_128441_("shape")) {
            // An unknown stored name falls back to BOX instead of failing the load; a missing key
            // keeps the BOX default.
            try { zone.shape = ShapeType.valueOf(tag.m_128461_("shape")); }
            catch (Exception e) { zone.shape = ShapeType.BOX; }
        }
        zone.cooldownTicks = tag.m_128441_("cooldown") ? tag.m_128451_("cooldown") : 0;

        /* Трекинг triggered — список CompoundTag {u: uuid} (тип 10). */
        if (tag.m_128441_("triggered")) {
            // Requests compound elements (type 10), the format that save writes.
            ListTag tl = tag.m_128437_("triggered", 10);
            for (int i = 0; i < tl.size(); i++) {
                CompoundTag ut = tl.m_128728_(i);
                zone.triggeredPlayers.add(ut.m_128342_("u"));
            }
        }

        return zone;
    }

    private static ListTag listToNbt(List<String> list) {
        ListTag lt = new ListTag();
        for (String s : list) {
            // Each string becomes its own list element, in list order.
            lt.add(StringTag.m_129297_(s));
        }
        return lt;
    }

    /**
     * Returns a new empty list when the key is absent, so callers can test isEmpty for the legacy
     * fallbacks.
     */
    private static List<String> nbtToList(CompoundTag tag, String key) {
        List<String> result = new ArrayList<>();
        if (!tag.m_128441_(key)) return result;
        // 8 — строковые элементы списка
        ListTag lt = tag.m_128437_(key, 8);
        for (int i = 0; i < lt.size(); i++) {
            result.add(lt.m_128778_(i));
        }
        return result;
    }

    // ==================== GETTERS / SETTERS ====================

    public String getName() { return name; }
    public BlockPos getPos1() { return pos1; }
    public BlockPos getPos2() { return pos2; }
    public UUID getId() { return id; }

    /**
     * The getters return the live list, so a caller's changes alter the zone and what save writes;
     * the setters store a copy of the argument.
     */
    public List<String> getEnterActions() { return enterActions; }
    public void setEnterActions(List<String> actions) { this.enterActions = new ArrayList<>(actions); }

    public List<String> getExitActions() { return exitActions; }
    public void setExitActions(List<String> actions) { this.exitActions = new ArrayList<>(actions); }

    public List<String> getStayActions() { return stayActions; }
    public void setStayActions(List<String> actions) { this.stayActions = new ArrayList<>(actions); }

    public List<String> getConditions() { return conditions; }
    public void setConditions(List<String> newConditions) { this.conditions = new ArrayList<>(newConditions); }

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isOneTime() { return oneTime; }
    public void setOneTime(boolean oneTime) { this.oneTime = oneTime; }
    public boolean isSilent() { return silent; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public int getStayInterval() { return stayInterval; }
    /**
     * Values below 1 are raised to 1.
     */
    public void setStayInterval(int interval) { this.stayInterval = Math.max(1, interval); }
    public ShapeType getShape() { return shape; }
    public void setShape(ShapeType shape) { this.shape = shape; }
    public int getCooldownTicks() { return cooldownTicks; }
    /**
     * Negative values become 0.
     */
    public void setCooldownTicks(int ticks) { this.cooldownTicks = Math.max(0, ticks); }
}
