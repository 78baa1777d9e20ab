// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

/** The client's end of the connection: a command typed in chat runs on the server as the player. */
public class ClientPacketListener {
    private final ServerPlayer player;

    public ClientPacketListener(ServerPlayer player) { this.player = player; }

    public void m_246623_(String command) {
        // Runs at once on the server's dispatcher, unlike the game, which sends the command as a
        // packet.
        player.m_20194_().m_129892_().m_230957_(player.m_20203_(), command);
    }
}
