/*
 * Sends the global and per-player variable maps from server to client, where ClientVarData.update
 * receives both. Each map travels as a count followed by key/value pairs, global first and then
 * player, through the shared readMap and writeMap helpers.
 */
package com.dalvatec.network;

import com.dalvatec.client.ClientVarData;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncVarsPacket {
    private final Map<String, String> global;
    private final Map<String, String> player;

    /**
     * The maps are stored by reference, not copied.
     */
    public SyncVarsPacket(Map<String, String> globalVars, Map<String, String> playerVars) {
        this.global = globalVars;
        this.player = playerVars;
    }

    public SyncVarsPacket(FriendlyByteBuf buf) {
        this.global = readMap(buf);
        this.player = readMap(buf);
    }

    public void encode(FriendlyByteBuf buf) {
        writeMap(buf, global);
        writeMap(buf, player);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientVarData.update(global, player));
        ctx.get().setPacketHandled(true);
    }

    private static Map<String, String> readMap(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        // LinkedHashMap keeps the order the pairs were sent in. A repeated key keeps the last
        // value but stays at its first position.
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            map.put(buf.m_130136_(128), buf.m_130136_(512));
        }
        return map;
    }

    private static void writeMap(FriendlyByteBuf buf, Map<String, String> map) {
        buf.m_130130_(map.size());
        map.forEach((k, v) -> { buf.m_130072_(k, 128); buf.m_130072_(v, 512); });
    }
}
