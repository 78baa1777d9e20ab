package com.dalvatec;

import com.dalvatec.item.ModItems;
import com.dalvatec.item.ZoneWandItem;
import com.dalvatec.variable.VariableManager;
import com.dalvatec.zone.TriggerZone;
import com.dalvatec.zone.ZoneManager;

import java.nio.file.Path;

import net.minecraft.client.main.GameHost;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Boots the game with the mod through the host stand-in, as the game does; one world per test. */
abstract class GameTest {
    @TempDir Path dir;
    GameHost host;
    ServerPlayer player;

    @BeforeEach
    void boot() {
        host = GameHost.boot(dir);
        player = host.player;
        // Each test starts with no wand corners. CommandsTest expects "Select with wand first!".
        ZoneWandItem.clearSelection(player.m_20148_());
    }

    /**
     * The same temp directory is booted again, so saved world data is reloaded. host and player
     * are reassigned, so earlier references are stale.
     */
    void restart() {
        host.stop();
        boot();
    }

    void run(String command) { host.command(command); }

    boolean saw(String text) { return player.shown.stream().anyMatch(l -> l.contains(text)); }

    long count(String text) { return player.shown.stream().filter(l -> l.contains(text)).count(); }

    ZoneManager zones() { return ZoneManager.get(player.m_284548_()); }

    VariableManager vars() { return VariableManager.get(player.m_284548_()); }

    TriggerZone zone(String name) { return zones().getZone(name); }

    /** Selects the two corners with the wand and runs /zone create. */
    void makeZone(String name, int x1, int y1, int z1, int x2, int y2, int z2) {
        var items = player.m_150109_().f_35974_;
        // The wand is given only when missing, and its slot is then selected so both uses click
        // with it.
        if (items.stream().noneMatch(s -> s.m_150930_(ModItems.ZONE_WAND.get()))) run("zone wand");
        for (int i = 0; i < items.size(); i++) if (items.get(i).m_150930_(ModItems.ZONE_WAND.get())) player.m_150109_().f_35977_ = i;
        host.use(new BlockPos(x1, y1, z1));
        host.use(new BlockPos(x2, y2, z2));
        run("zone create " + name);
    }

    /** Clicks the first widget of the open screen whose label is exactly this. */
    void clickExact(String label) {
        var w = host.screen().m_6702_().stream().filter(x -> GameHost.label(x).equals(label)).findFirst().orElseThrow();
        host.click(w.m_252754_() + 1, w.m_252907_() + 1);
    }

    /** The player leaves the server for a number of ticks, then is back. */
    void awayFor(int ticks) {
        // The player object is taken off the player list and put back. This models a leave and
        // rejoin without creating a new player.
        host.server.m_6846_().m_11314_().remove(player);
        host.tick(ticks);
        host.server.m_6846_().m_11314_().add(player);
    }

    /** Walks there and lets one zone check pass. */
    void walk(double x, double y, double z) {
        player.m_6034_(x, y, z);
        host.tick(5);
    }
}
