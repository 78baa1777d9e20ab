// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** The client's player. Client and server share one JVM, so it reads its state from its server player. */
public class LocalPlayer extends Player {
    public final ServerPlayer serverPlayer;
    public final ClientPacketListener f_108617_;

    public LocalPlayer(ServerPlayer serverPlayer) {
        super(serverPlayer.m_9236_(), serverPlayer.m_20148_(), serverPlayer.m_7755_().getString());
        this.serverPlayer = serverPlayer;
        this.f_108617_ = new ClientPacketListener(serverPlayer);
    }

    @Override public double m_20185_() { return serverPlayer.m_20185_(); }
    @Override public double m_20186_() { return serverPlayer.m_20186_(); }
    @Override public double m_20189_() { return serverPlayer.m_20189_(); }
    @Override public float m_146909_() { return serverPlayer.m_146909_(); }
    @Override public float m_146908_() { return serverPlayer.m_146908_(); }
    @Override public Inventory m_150109_() { return serverPlayer.m_150109_(); }
    @Override public void m_5661_(Component message, boolean actionBar) { serverPlayer.m_5661_(message, actionBar); }
}
