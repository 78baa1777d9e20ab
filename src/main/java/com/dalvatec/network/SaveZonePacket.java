/*
 * Creates a new trigger zone. The client sends the name, two corners, three flags, stay interval,
 * a shape name, cooldown and four string lists of enter, exit, stay and condition entries. On the
 * server it checks the sender and the name, rejects an existing zone, builds a TriggerZone, stores
 * it in the level's ZoneManager, resyncs every client and clears the sender's wand selection.
 */
package com.dalvatec.network;

import com.dalvatec.item.ZoneWandItem;
import com.dalvatec.zone.TriggerZone;
import com.dalvatec.zone.ZoneManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

// ── Create a new zone ──
public class SaveZonePacket {
    private final String name;
    private final BlockPos pos1, pos2;
    private final boolean enabled, oneTime, silent;
    private final int stayInterval, cooldown;
    private final String shape;
    private final List<String> enter, exit, stay, conditions;

    public SaveZonePacket(String name, BlockPos p1, BlockPos p2,
                          boolean enabled, boolean oneTime, boolean silent, int stayInterval,
                          String shape, int cooldown,
                          List<String> enter, List<String> exit,
                          List<String> stay, List<String> cond) {
        this.name = name; this.pos1 = p1; this.pos2 = p2;
        this.enabled = enabled; this.oneTime = oneTime; this.silent = silent;
        this.stayInterval = stayInterval; this.shape = shape; this.cooldown = cooldown;
        this.enter = enter; this.exit = exit; this.stay = stay; this.conditions = cond;
    }

    /**
     * Field order here must mirror encode exactly; each list is a count followed by that many
     * strings.
     */
    public SaveZonePacket(FriendlyByteBuf buf) {
        this.name  = buf.m_130136_(64);
        this.pos1  = buf.m_130135_(); this.pos2 = buf.m_130135_();
        this.enabled = buf.readBoolean(); this.oneTime = buf.readBoolean(); this.silent = buf.readBoolean();
        this.stayInterval = buf.m_130242_();
        this.shape  = buf.m_130136_(32);
        this.cooldown = buf.m_130242_();
        this.enter = readStringList(buf); this.exit = readStringList(buf); this.stay = readStringList(buf); this.conditions = readStringList(buf);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(this.name, 64);
        buf.m_130064_(this.pos1); buf.m_130064_(this.pos2);
        buf.writeBoolean(this.enabled); buf.writeBoolean(this.oneTime); buf.writeBoolean(this.silent);
        buf.m_130130_(this.stayInterval);
        buf.m_130072_(this.shape, 32);
        buf.m_130130_(this.cooldown);
        writeStringList(buf,this.enter); writeStringList(buf,this.exit); writeStringList(buf,this.stay); writeStringList(buf,this.conditions);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer p = ctx.get().getSender();
            if (p == null || !p.m_20310_(2)) return;
            // Null is tested first so matches is never called on null. Names must be one or more
            // ASCII letters, digits or underscores, so zone_1 passes while zone-1 or an empty name
            // is dropped with no reply.
            if (this.name == null || this.name.isBlank() || !this.name.matches("[a-zA-Z0-9_]+")) return;
            ZoneManager mgr = ZoneManager.get(p.m_284548_());
            // An existing name stops creation with an error message and leaves the stored zone
            // untouched.
            if (mgr.getZone(this.name) != null) {
                p.m_213846_(Component.m_237113_("§c✖ Zone '"+this.name+"' already exists!"));
                return;
            }
            TriggerZone z = new TriggerZone(this.name, this.pos1, this.pos2);
            z.setEnabled(this.enabled); z.setOneTime(this.oneTime); z.setSilent(this.silent);
            z.setStayInterval(this.stayInterval);
            // valueOf throws for a string that names no ShapeType, such as a misspelling; the
            // exception is swallowed and the zone keeps the shape it was constructed with.
            try { z.setShape(TriggerZone.ShapeType.valueOf(this.shape)); } catch(Exception ignored){}
            z.setCooldownTicks(this.cooldown);
            z.setEnterActions(this.enter); z.setExitActions(this.exit);
            z.setStayActions(this.stay); z.setConditions(this.conditions);
            mgr.addZone(z);
            mgr.syncToAll(p.m_20194_());
            // Clearing after the save means the sender's next wand click sets pos1 again instead
            // of continuing from the old pair.
            ZoneWandItem.clearSelection(p.m_20148_());
            p.m_213846_(Component.m_237113_("§a✔ Zone '"+this.name+"' created!"));
        });
        ctx.get().setPacketHandled(true);
    }

    private static List<String> readStringList(FriendlyByteBuf buf){
        int n=buf.m_130242_(); List<String> list=new ArrayList<>();
        for(int i=0;i<n;i++) list.add(buf.m_130136_(512)); return list;
    }
    /**
     * list.size() is read first, so every list passed to the constructor must be non-null.
     */
    private static void writeStringList(FriendlyByteBuf buf, List<String> list){
        buf.m_130130_(list.size()); for(String s:list) buf.m_130072_(s,512);
    }
}
