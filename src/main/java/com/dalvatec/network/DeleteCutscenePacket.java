/*
 * Client-to-server request to delete a named cutscene. The name crosses the wire as a single
 * string, and on the server the sender must pass m_20310_(2) before the level's CutsceneManager
 * removes it.
 */
package com.dalvatec.network;

import com.dalvatec.zone.CutsceneManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class DeleteCutscenePacket {
    private final String name;

    public DeleteCutscenePacket(String name) { this.name = name; }
    public DeleteCutscenePacket(FriendlyByteBuf buf) { this.name = buf.m_130136_(64); }
    public void encode(FriendlyByteBuf buf) { buf.m_130072_(this.name, 64); }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer p = ctx.get().getSender();
            if (p == null || !p.m_20310_(2)) return;
            CutsceneManager mgr = CutsceneManager.get(p.m_284548_());
            // Sync and chat feedback happen only when remove reports that a cutscene was removed,
            // so an unknown name does nothing visible.
            if (mgr.remove(this.name)) {
                mgr.syncToAll(p.m_20194_());
                p.m_213846_(Component.m_237113_("§cCutscene '" + this.name + "' deleted"));
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
