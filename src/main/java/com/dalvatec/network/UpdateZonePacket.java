/*
 * Carries an edited zone configuration from a client to the server. The server applies it to the
 * named TriggerZone, calls m_77762_ on the ZoneManager, rebroadcasts all zones and confirms to the
 * sender in chat. Fields travel in a fixed order shared by encode and the buffer constructor. The
 * constructor takes shape before cooldown, matching that wire order. Unlike SyncZonesPacket it
 * carries no positions or triggered count, so handle leaves those as the server has them.
 */
package com.dalvatec.network;

import com.dalvatec.zone.TriggerZone;
import com.dalvatec.zone.ZoneManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: updates a zone's settings.
 */
public class UpdateZonePacket {

    private final String zoneName;
    private final boolean enabled;
    private final boolean oneTime;
    private final boolean silent;
    private final int stayInterval;
    private final int cooldown;
    private final String shape;
    private final List<String> enter;
    private final List<String> exit;
    private final List<String> stay;
    private final List<String> conditions;

    /**
     * The lists are kept by reference, not copied.
     */
    public UpdateZonePacket(String zoneName, boolean enabled, boolean oneTime,
                            boolean silent, int stayInterval, String shape, int cooldown,
                            List<String> enter, List<String> exit,
                            List<String> stay, List<String> conditions) {
        this.zoneName = zoneName;
        this.enabled = enabled;
        this.oneTime = oneTime;
        this.silent = silent;
        this.stayInterval = stayInterval;
        this.shape = shape;
        this.cooldown = cooldown;
        this.enter = enter; this.exit = exit;
        this.stay = stay; this.conditions = conditions;
    }

    public UpdateZonePacket(FriendlyByteBuf buf) {
        this.zoneName = buf.m_130136_(64);
        this.enabled = buf.readBoolean();
        this.oneTime = buf.readBoolean();
        this.silent = buf.readBoolean();
        this.stayInterval = buf.m_130242_();
        this.shape = buf.m_130136_(32);
        this.cooldown = buf.m_130242_();
        this.enter      = readStringList(buf);
        this.exit       = readStringList(buf);
        this.stay       = readStringList(buf);
        this.conditions = readStringList(buf);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(zoneName, 64);
        buf.writeBoolean(enabled);
        buf.writeBoolean(oneTime);
        buf.writeBoolean(silent);
        buf.m_130130_(stayInterval);
        buf.m_130072_(shape, 32);
        buf.m_130130_(cooldown);
        writeStringList(buf, enter);
        writeStringList(buf, exit);
        writeStringList(buf, stay);
        writeStringList(buf, conditions);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A missing sender or a failed m_20310_(2) check ends the work with nothing changed.
            if (player == null || !player.m_20310_(2)) return;

            ZoneManager mgr = ZoneManager.get(player.m_284548_());
            TriggerZone zone = mgr.getZone(zoneName);
            // An unknown zone name is ignored without any message to the sender.
            if (zone == null) return;

            zone.setEnabled(enabled);
            zone.setOneTime(oneTime);
            zone.setSilent(silent);
            zone.setStayInterval(stayInterval);
            // An unrecognised or null shape name makes valueOf throw. The exception is swallowed,
            // so the zone keeps its old shape while every other setting still applies.
            try { zone.setShape(TriggerZone.ShapeType.valueOf(shape)); } catch (Exception ignored) {}
            zone.setCooldownTicks(cooldown);
            zone.setEnterActions(enter);
            zone.setExitActions(exit);
            zone.setStayActions(stay);
            zone.setConditions(conditions);
            // This runs after all setters and before syncToAll, so the broadcast sees the finished
            // state.
            mgr.m_77762_();
            mgr.syncToAll(player.m_20194_());

            // The confirmation is sent even when the shape name was rejected.
            player.m_213846_(Component.m_237113_(
                "§a✔ Zone '" + zoneName + "' updated!"));
        });
        ctx.get().setPacketHandled(true);
    }

    private static List<String> readStringList(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<String> list = new ArrayList<>();
        // Each entry is capped at 512, matching writeStringList. A count of zero gives an empty
        // list.
        for (int i = 0; i < n; i++) list.add(buf.m_130136_(512));
        return list;
    }

    private static void writeStringList(FriendlyByteBuf buf, List<String> list) {
        buf.m_130130_(list.size());
        for (String s : list) buf.m_130072_(s, 512);
    }
}
