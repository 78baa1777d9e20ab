// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Team;

public abstract class Entity {
    protected double x, y, z;
    protected float xRot, yRot;
    protected Level level;
    protected final UUID uuid;
    protected final String name;
    private boolean shiftKeyDown;
    private Team team;

    protected Entity(Level level, UUID uuid, String name) { this.level = level; this.uuid = uuid; this.name = name; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public float m_146909_() { return xRot; }
    public float m_146908_() { return yRot; }
    public void m_146926_(float pitch) { this.xRot = pitch; }
    public void m_146922_(float yaw) { this.yRot = yaw; }
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public UUID m_20148_() { return uuid; }
    public Component m_7755_() { return Component.m_237113_(name); }
    public Level m_9236_() { return level; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean down) { this.shiftKeyDown = down; }
    /**
     * The team is a stored field here, set by setTeam; Minecraft's getTeam instead looks the
     * entity's scoreboard name up in the level's scoreboard.
     */
    public Team m_5647_() { return team; }
    public void setTeam(Team team) { this.team = team; }
    public MinecraftServer m_20194_() { return level.server(); }
    public boolean m_20310_(int level) { return false; }
    public void m_213846_(Component message) {}
}
