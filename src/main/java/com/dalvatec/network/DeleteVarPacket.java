/*
 * Client-to-server request to delete one variable, sent as a scope string and a key. The handler
 * runs on the server work queue and ignores senders that fail m_20310_(2).
 */
package com.dalvatec.network;

import com.dalvatec.variable.VariableManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class DeleteVarPacket {
    private final String scope;
    private final String key;

    public DeleteVarPacket(String scope, String key) { this.scope=scope; this.key=key; }
    public DeleteVarPacket(FriendlyByteBuf buf) { scope=buf.m_130136_(32); key=buf.m_130136_(128); }
    public void encode(FriendlyByteBuf buf) { buf.m_130072_(scope,32); buf.m_130072_(key,128); }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer p = ctx.get().getSender();
            if (p == null || !p.m_20310_(2)) return;
            VariableManager vars = VariableManager.get(p.m_284548_());
            // Only the exact scope "global" touches global variables; any other scope removes the
            // key from the sender's own per-player set, and all clients are resynced either way.
            if (scope.equals("global")) vars.removeGlobal(key);
            else vars.removePlayer(p.m_20148_(), key);
            vars.syncToAll(p.m_20194_());
        });
        ctx.get().setPacketHandled(true);
    }
}
