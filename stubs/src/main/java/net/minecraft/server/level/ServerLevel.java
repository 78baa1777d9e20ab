// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionDataStorage dataStorage) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = dataStorage;
    }

    @Override public MinecraftServer server() { return server; }
    public MinecraftServer m_7654_() { return server; }
    public DimensionDataStorage m_8895_() { return dataStorage; }

    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> list = new ArrayList<>();
        for (ServerPlayer p : server.m_6846_().m_11314_()) if (p.m_9236_() == this) list.add(p);
        return list;
    }

    @Override
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Every player in the level is told, whatever the distance; Minecraft only reaches players
        // in range.
        for (ServerPlayer p : m_6907_())
            if (p != except) p.show(String.format(Locale.ROOT, "[sound] %s at %s vol %.1f pitch %.1f", sound.m_11660_(), pos, volume, pitch));
    }

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        for (ServerPlayer p : m_6907_())
            p.show(String.format(Locale.ROOT, "[particle] %s x%d at %.1f %.1f %.1f", particle, count, x, y, z));
        // Returns count; Minecraft returns how many in-range players received the particles.
        return count;
    }
}
