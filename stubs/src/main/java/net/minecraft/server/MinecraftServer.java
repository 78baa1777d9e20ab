// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** The integrated server: three dimensions, the players, the commands and the tick counter. */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private int tickCount;

    public MinecraftServer(Path worldFolder) {
        // Nether and End data sit in the_nether/data and the_end/data here; Minecraft uses
        // DIM-1/data and DIM1/data.
        for (ResourceKey<Level> key : new ResourceKey[]{Level.f_46428_, Level.f_46429_, Level.f_46430_})
            levels.put(key, new ServerLevel(this, key, new DimensionDataStorage(worldFolder.resolve(key == Level.f_46428_ ? "data" : key.m_135782_().m_135815_() + "/data"))));
    }

    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    public int m_129921_() { return tickCount; }
    public PlayerList m_6846_() { return playerList; }
    public Commands m_129892_() { return commands; }

    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, m_129880_(Level.f_46428_), null, 4, false);
    }

    public void tick() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        // Only player effects advance here; Minecraft's tick also runs levels, entities and day
        // time.
        for (ServerPlayer p : playerList.m_11314_()) p.tickEffects();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    public void saveAll() {
        for (ServerLevel level : levels.values()) level.m_8895_().m_78151_();
    }
}
