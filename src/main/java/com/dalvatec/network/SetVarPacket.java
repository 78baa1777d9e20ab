/*
 * Carries one variable assignment from client to server, which stores it in the sender's level
 * VariableManager and then calls syncToAll. encode and the buffer constructor must keep the same
 * field order (scope, key, value) and the same caps of 32, 128 and 512.
 */
package com.dalvatec.network;

import com.dalvatec.variable.VariableManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SetVarPacket {
    private final String scope; // "global", anything else targets the sending player's own variables
    private final String key;
    private final String value;

    public SetVarPacket(String scope, String key, String value) {
        this.scope = scope;
        this.key   = key;
        this.value = value;
    }

    public SetVarPacket(FriendlyByteBuf buf) {
        this.scope = buf.m_130136_(32);
        this.key   = buf.m_130136_(128);
        this.value = buf.m_130136_(512);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(scope, 32);
        buf.m_130072_(key, 128);
        buf.m_130072_(value, 512);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer p = ctx.get().getSender();
            // A missing sender or a failed m_20310_(2) check drops the packet silently, so nothing
            // is stored or synced.
            if (p == null || !p.m_20310_(2)) return;
            VariableManager vars = VariableManager.get(p.m_284548_());
            // Only the exact string "global" writes shared state. Any other scope, including an
            // empty one, writes under the sender's m_20148_() id.
            if (scope.equals("global")) {
                vars.setGlobal(key, value);
            } else {
                vars.setPlayer(p.m_20148_(), key, value);
            }
            vars.syncToAll(p.m_20194_());
        });
        ctx.get().setPacketHandled(true);
    }
}
