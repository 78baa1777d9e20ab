// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

/**
 * A player on the server. What the player is shown (chat, action bar, titles, sounds, particles,
 * boss bars, game mode, teleports) is kept in {@link #shown}, one line each, for the console and tests.
 */
public class ServerPlayer extends Player {
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    public final List<String> shown = new ArrayList<>();
    public final Set<ServerBossEvent> bossBars = new LinkedHashSet<>();
    private final Inventory inventory = new Inventory();
    private final int permissionLevel;

    public ServerPlayer(ServerLevel level, UUID uuid, String name, int permissionLevel) {
        super(level, uuid, name);
        this.permissionLevel = permissionLevel;
    }

    public void show(String line) { shown.add(line); }

    public ServerLevel m_284548_() { return (ServerLevel) level; }
    public void setLevel(ServerLevel level) { this.level = level; }

    @Override public Inventory m_150109_() { return inventory; }
    /**
     * Fixed at construction here; the game asks the server for the player's op level on each
     * check.
     */
    @Override public boolean m_20310_(int level) { return permissionLevel >= level; }
    @Override public void m_213846_(Component message) { show("[chat] " + message.getString()); }
    @Override public void m_5661_(Component message, boolean actionBar) { show((actionBar ? "[actionbar] " : "[chat] ") + message.getString()); }

    @Override public void m_6021_(double x, double y, double z) {
        super.m_6021_(x, y, z);
        show(String.format(Locale.ROOT, "[teleport] %.1f %.1f %.1f", x, y, z));
    }

    public boolean m_143403_(GameType type) {
        if (f_8941_.m_9290_() == type) return false;
        f_8941_.gameType = type;
        show("[gamemode] " + type.m_46405_());
        return true;
    }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(m_20194_(), m_284548_(), this, permissionLevel, false);
    }
}
