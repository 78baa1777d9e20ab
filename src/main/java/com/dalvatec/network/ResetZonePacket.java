/*
 * Client-to-server request to reset a named zone in the level's ZoneManager, accepted only from a
 * sender who passes m_20310_(2).
 */
package com.dalvatec.network;

import com.dalvatec.zone.ZoneManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ResetZonePacket {
    private final String name;
    public ResetZonePacket(String n) { name = n; }
    public ResetZonePacket(FriendlyByteBuf buf) { name = buf.m_130136_(64); }
    public void encode(FriendlyByteBuf buf) { buf.m_130072_(name, 64); }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer p = ctx.get().getSender();
            if (p == null || !p.m_20310_(2)) return;
            ZoneManager mgr = ZoneManager.get(p.m_284548_());
            // Nothing here checks that the name exists: the resync and the reset message follow
            // every call, unlike in DeleteZonePacket.
            mgr.resetZone(name);
            mgr.syncToAll(p.m_20194_());
            p.m_213846_(Component.m_237113_("§e↺ Reset '" + name + "'!"));
        });
        ctx.get().setPacketHandled(true);
    }
}
