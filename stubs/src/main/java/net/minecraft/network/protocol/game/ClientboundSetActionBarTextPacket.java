// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public class ClientboundSetActionBarTextPacket implements Packet<Object> {
    private final Component text;

    public ClientboundSetActionBarTextPacket(Component text) { this.text = text; }

    @Override public String shown() { return "[actionbar] " + text.getString(); }
}
