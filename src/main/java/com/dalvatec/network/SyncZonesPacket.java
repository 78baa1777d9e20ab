/*
 * Sends every trigger zone's settings, state and action lists from server to client, where
 * ClientZoneData.update takes the rebuilt list. The server-side constructor snapshots each
 * TriggerZone into a ZoneInfo and copies its four string lists into new ArrayLists. encode then
 * writes only from those snapshots. The buffer constructor must read fields in exactly the order
 * encode writes them: name and positions first, then the three flags, then the numeric settings
 * and shape, and finally the four lists in enter, exit, stay, conditions order.
 */
package com.dalvatec.network;

import com.dalvatec.client.ClientZoneData;
import com.dalvatec.zone.TriggerZone;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: syncs zone data. */
public class SyncZonesPacket {

    private final List<ClientZoneData.ZoneInfo> zones;

    public SyncZonesPacket(List<TriggerZone> zoneList) {
        this.zones = new ArrayList<>();
        for (TriggerZone z : zoneList) {
            // Shape travels as the enum constant's name(), capped at 32 on both sides.
            zones.add(new ClientZoneData.ZoneInfo(
                z.getName(), z.getPos1(), z.getPos2(),
                z.isEnabled(), z.isOneTime(), z.isSilent(),
                z.getStayInterval(), z.getTriggeredCount(), z.getShape().name(), z.getCooldownTicks(),
                new ArrayList<>(z.getEnterActions()),
                new ArrayList<>(z.getExitActions()),
                new ArrayList<>(z.getStayActions()),
                new ArrayList<>(z.getConditions())
            ));
        }
    }

    public SyncZonesPacket(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        this.zones = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // The name is read without a cap argument, paired with m_130070_ in encode. The other
            // strings here pass explicit caps.
            String name = buf.m_130277_();
            BlockPos p1 = buf.m_130135_();
            BlockPos p2 = buf.m_130135_();
            boolean enabled = buf.readBoolean();
            boolean oneTime = buf.readBoolean();
            boolean silent = buf.readBoolean();
            int stayInterval = buf.m_130242_();
            int triggeredCount = buf.m_130242_();
            String shape = buf.m_130136_(32);
            int cooldown = buf.m_130242_();
            // These four reads must keep the same order as the writeList calls in encode, because
            // each list is only a count followed by strings.
            List<String> enter = readList(buf);
            List<String> exit = readList(buf);
            List<String> stay = readList(buf);
            List<String> conds = readList(buf);
            zones.add(new ClientZoneData.ZoneInfo(name, p1, p2, enabled, oneTime, silent, stayInterval, triggeredCount, shape, cooldown,
                enter, exit, stay, conds));
        }
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(zones.size());
        for (ClientZoneData.ZoneInfo z : zones) {
            buf.m_130070_(z.name());
            buf.m_130064_(z.pos1());
            buf.m_130064_(z.pos2());
            buf.writeBoolean(z.enabled());
            buf.writeBoolean(z.oneTime());
            buf.writeBoolean(z.silent());
            buf.m_130130_(z.stayInterval());
            buf.m_130130_(z.triggeredCount());
            buf.m_130072_(z.shape(), 32);
            buf.m_130130_(z.cooldown());
            writeList(buf, z.enterActions());
            writeList(buf, z.exitActions());
            writeList(buf, z.stayActions());
            writeList(buf, z.conditions());
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientZoneData.update(zones));
        ctx.get().setPacketHandled(true);
    }

    private static List<String> readList(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        // An n of zero gives an empty list. Each entry uses the same 512 cap that writeList
        // passes.
        List<String> l = new ArrayList<>();
        for (int i = 0; i < n; i++) l.add(buf.m_130136_(512));
        return l;
    }

    private static void writeList(FriendlyByteBuf buf, List<String> list) {
        buf.m_130130_(list.size());
        for (String s : list) buf.m_130072_(s, 512);
    }
}
