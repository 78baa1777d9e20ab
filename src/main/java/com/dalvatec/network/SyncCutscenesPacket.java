/*
 * Ships every cutscene and its keyframes from the server to the client, where
 * ClientCutsceneData.update receives the list. The server side first copies CutsceneManager data
 * into client record types, so encode only reads those records, and the client side rebuilds the
 * same records from the buffer. The wire layout is a count, then for each cutscene a name, a
 * keyframe count and the keyframes. Both sides must walk it in that order.
 */
package com.dalvatec.network;

import com.dalvatec.client.ClientCutsceneData;
import com.dalvatec.zone.CutsceneManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncCutscenesPacket {
    private final List<ClientCutsceneData.CutsceneInfo> cutscenes;

    public SyncCutscenesPacket(List<CutsceneManager.CutsceneData> data) {
        this.cutscenes = new ArrayList<>();
        // Each Keyframe's public fields go into a new KeyframeInfo, and the packet builds its own
        // lists instead of holding the manager's.
        for (CutsceneManager.CutsceneData cs : data) {
            List<ClientCutsceneData.KeyframeInfo> kfs = new ArrayList<>();
            for (CutsceneManager.Keyframe kf : cs.getKeyframes()) {
                kfs.add(new ClientCutsceneData.KeyframeInfo(
                    kf.x, kf.y, kf.z, kf.pitch, kf.yaw, kf.durationTicks, kf.transition, kf.action));
            }
            cutscenes.add(new ClientCutsceneData.CutsceneInfo(cs.getName(), kfs));
        }
    }

    public SyncCutscenesPacket(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        this.cutscenes = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            String name = buf.m_130136_(64);
            int kfCount = buf.m_130242_();
            List<ClientCutsceneData.KeyframeInfo> kfs = new ArrayList<>(kfCount);
            for (int j = 0; j < kfCount; j++) {
                // Java evaluates arguments left to right, so the reads happen in the order encode
                // writes them: three doubles, two floats, duration, transition, action.
                kfs.add(new ClientCutsceneData.KeyframeInfo(
                    buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readFloat(), buf.readFloat(),
                    buf.m_130242_(), buf.m_130242_(), buf.m_130136_(512)));
            }
            cutscenes.add(new ClientCutsceneData.CutsceneInfo(name, kfs));
        }
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(cutscenes.size());
        for (ClientCutsceneData.CutsceneInfo cs : cutscenes) {
            buf.m_130072_(cs.name(), 64);
            buf.m_130130_(cs.keyframes().size());
            for (ClientCutsceneData.KeyframeInfo kf : cs.keyframes()) {
                buf.writeDouble(kf.x()); buf.writeDouble(kf.y()); buf.writeDouble(kf.z());
                buf.writeFloat(kf.pitch()); buf.writeFloat(kf.yaw());
                buf.m_130130_(kf.durationTicks()); buf.m_130130_(kf.transition());
                buf.m_130072_(kf.action(), 512);
            }
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientCutsceneData.update(cutscenes));
        ctx.get().setPacketHandled(true);
    }
}
