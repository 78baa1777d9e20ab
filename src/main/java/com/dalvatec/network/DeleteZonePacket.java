/*
 * Client-to-server request to delete a zone by name. The server checks the sender with
 * m_20310_(2), removes the zone from the level's ZoneManager and pushes the change to every
 * client.
 */
package com.dalvatec.network;

import com.dalvatec.zone.ZoneManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

// ── Delete zone ──
public class DeleteZonePacket {
    private final String name;
    public DeleteZonePacket(String n) { name = n; }
    public DeleteZonePacket(FriendlyByteBuf buf) { name = buf.m_130136_(64); }
    public void encode(FriendlyByteBuf buf) { buf.m_130072_(name, 64); }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer p = ctx.get().getSender();
            if (p == null || !p.m_20310_(2)) return;
            ZoneManager mgr = ZoneManager.get(p.m_284548_());
            // A name with no matching zone leaves clients unsynced and the sender without a
            // message.
            if (mgr.removeZone(name)) {
                mgr.syncToAll(p.m_20194_());
                p.m_213846_(Component.m_237113_("§c✖ Zone '" + name + "' deleted!"));
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
