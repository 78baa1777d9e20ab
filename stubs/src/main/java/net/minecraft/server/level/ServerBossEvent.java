// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** A boss bar; the players it is shown to see every change. */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) { super(name, color, overlay); }

    private void broadcast(String what) {
        for (ServerPlayer p : players) p.show(what);
    }

    private String state() {
        return String.format(Locale.ROOT, "'%s' %s %.0f%%", name.getString(), color.name().toLowerCase(), progress * 100);
    }

    /**
     * Each setter rebroadcasts even when the value is unchanged, unlike Minecraft, which sends an
     * update only on a change.
     */
    @Override public void m_6456_(Component name) { super.m_6456_(name); broadcast("[bossbar] " + state()); }
    @Override public void m_6451_(BossBarColor color) { super.m_6451_(color); broadcast("[bossbar] " + state()); }
    @Override public void m_142711_(float progress) { super.m_142711_(progress); broadcast("[bossbar] " + state()); }

    public void m_6543_(ServerPlayer player) {
        if (players.add(player)) { player.bossBars.add(this); player.show("[bossbar] show " + state()); }
    }

    public void m_7706_() {
        for (ServerPlayer p : new ArrayList<>(players)) { p.bossBars.remove(this); p.show("[bossbar] hide '" + name.getString() + "'"); }
        players.clear();
    }
}
