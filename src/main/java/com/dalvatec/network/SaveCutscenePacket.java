/*
 * Carries a whole cutscene, a name and its ordered keyframes, from client to server, where it is
 * added or updated under that name and every client is resynced. Each keyframe travels as three
 * doubles, two floats, two integers and a string.
 */
package com.dalvatec.network;

import com.dalvatec.zone.CutsceneManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

// ── Save/update cutscene ──
public class SaveCutscenePacket {
    private final String name;
    private final List<CutsceneManager.Keyframe> keyframes;

    public SaveCutscenePacket(String name, List<CutsceneManager.Keyframe> kf) {
        this.name = name; this.keyframes = kf;
    }
    public SaveCutscenePacket(FriendlyByteBuf buf) {
        this.name = buf.m_130136_(64);
        // The keyframe count comes first, and zero yields an empty list. Each entry is rebuilt
        // from fields in the order encode writes them: x, y, z, pitch, yaw, durationTicks,
        // transition, action.
        int n = buf.m_130242_();
        this.keyframes = new ArrayList<>();
        for (int i = 0; i < n; i++)
            this.keyframes.add(new CutsceneManager.Keyframe(
                    buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readFloat(), buf.readFloat(),
                    buf.m_130242_(), buf.m_130242_(), buf.m_130136_(512)));
    }
    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(this.name, 64);
        buf.m_130130_(this.keyframes.size());
        for (CutsceneManager.Keyframe k : this.keyframes) {
            buf.writeDouble(k.x); buf.writeDouble(k.y); buf.writeDouble(k.z);
            buf.writeFloat(k.pitch); buf.writeFloat(k.yaw);
            buf.m_130130_(k.durationTicks); buf.m_130130_(k.transition);
            buf.m_130072_(k.action, 512);
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer p = ctx.get().getSender();
            if (p == null || !p.m_20310_(2)) return;
            CutsceneManager mgr = CutsceneManager.get(p.m_284548_());
            // The packet's name serves both as the manager key and inside the CutsceneData, so the
            // two cannot differ.
            mgr.addOrUpdate(this.name, new CutsceneManager.CutsceneData(this.name, this.keyframes));
            mgr.syncToAll(p.m_20194_());
            p.m_213846_(Component.m_237113_("§aCutscene '" + this.name + "' saved"));
        });
        ctx.get().setPacketHandled(true);
    }
}
