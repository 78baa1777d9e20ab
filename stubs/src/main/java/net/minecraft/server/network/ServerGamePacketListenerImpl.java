// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.server.network;

import java.util.Locale;
import java.util.Set;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/** The server's end of a player's connection: what it sends is shown to the player. */
public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void m_9829_(Packet<?> packet) {
        String line = packet.shown();
        if (line != null) player.show(line);
    }

    public void m_9780_(double x, double y, double z, float yaw, float pitch, Set<?> relative) {
        player.m_6034_(x, y, z);
        player.m_146922_(yaw);
        player.m_146926_(pitch);
        player.show(String.format(Locale.ROOT, "[teleport] %.1f %.1f %.1f %.0f/%.0f", x, y, z, pitch, yaw));
    }
}
