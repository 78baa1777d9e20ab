/*
 * Creates the mod's single SimpleChannel and registers every packet type with its encoder,
 * decoding constructor and handler, then offers two send helpers for the rest of the network code.
 * Server-to-client packets carry zone, variable and cutscene syncs and GUI-open requests;
 * client-to-server packets carry the edits the server applies. register must run before any send,
 * because CHANNEL stays null until then.
 */
package com.dalvatec.network;

import com.dalvatec.DalvaTecMod;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetwork {
    /**
     * Both client and server accept only this exact string, so a peer built with another value is
     * refused; a change to the packet list or to a wire format needs a new value to keep
     * mismatched peers apart.
     */
    private static final String PROTOCOL_VERSION = "6";
    public static SimpleChannel CHANNEL;
    /**
     * Discriminator counter: each messageBuilder call takes the next value, so packets are
     * numbered by registration order, from 0 to 12.
     */
    private static int id = 0;

    public static void register() {
        // The channel id is the mod id with path "main"; the second and third lambdas are the
        // accepted-version checks for client and server.
        CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation(DalvaTecMod.MODID,"main"),
                () -> PROTOCOL_VERSION, v -> PROTOCOL_VERSION.equals(v), v -> PROTOCOL_VERSION.equals(v));

        // S→C
        CHANNEL.messageBuilder(SyncZonesPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncZonesPacket::encode).decoder(SyncZonesPacket::new)
                .consumerMainThread(SyncZonesPacket::handle).add();
        CHANNEL.messageBuilder(SyncVarsPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncVarsPacket::encode).decoder(SyncVarsPacket::new)
                .consumerMainThread(SyncVarsPacket::handle).add();
        CHANNEL.messageBuilder(OpenGuiPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenGuiPacket::encode).decoder(OpenGuiPacket::new)
                .consumerMainThread(OpenGuiPacket::handle).add();
        CHANNEL.messageBuilder(SyncCutscenesPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncCutscenesPacket::encode).decoder(SyncCutscenesPacket::new)
                .consumerMainThread(SyncCutscenesPacket::handle).add();

        // C→S
        CHANNEL.messageBuilder(SaveZonePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SaveZonePacket::encode).decoder(SaveZonePacket::new)
                .consumerMainThread(SaveZonePacket::handle).add();
        // Ids follow position: SyncZones 0, SyncVars 1, OpenGui 2, SyncCutscenes 3, SaveZone 4,
        // this one 5, DeleteZone 6, and so on up to PlayCutscene 12. Both sides must register the
        // same list in the same order, and inserting a packet shifts every id after it.
        CHANNEL.messageBuilder(UpdateZonePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(UpdateZonePacket::encode).decoder(UpdateZonePacket::new)
                .consumerMainThread(UpdateZonePacket::handle).add();
        CHANNEL.messageBuilder(DeleteZonePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(DeleteZonePacket::encode).decoder(DeleteZonePacket::new)
                .consumerMainThread(DeleteZonePacket::handle).add();
        CHANNEL.messageBuilder(ResetZonePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ResetZonePacket::encode).decoder(ResetZonePacket::new)
                .consumerMainThread(ResetZonePacket::handle).add();
        CHANNEL.messageBuilder(SetVarPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SetVarPacket::encode).decoder(SetVarPacket::new)
                .consumerMainThread(SetVarPacket::handle).add();
        CHANNEL.messageBuilder(DeleteVarPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(DeleteVarPacket::encode).decoder(DeleteVarPacket::new)
                .consumerMainThread(DeleteVarPacket::handle).add();
        CHANNEL.messageBuilder(SaveCutscenePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SaveCutscenePacket::encode).decoder(SaveCutscenePacket::new)
                .consumerMainThread(SaveCutscenePacket::handle).add();
        CHANNEL.messageBuilder(DeleteCutscenePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(DeleteCutscenePacket::encode).decoder(DeleteCutscenePacket::new)
                .consumerMainThread(DeleteCutscenePacket::handle).add();
        CHANNEL.messageBuilder(PlayCutscenePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PlayCutscenePacket::encode).decoder(PlayCutscenePacket::new)
                .consumerMainThread(PlayCutscenePacket::handle).add();
    }

    public static void sendToPlayer(Object msg, ServerPlayer p) {
        // PacketDistributor.PLAYER targets only the given player's connection.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), msg);
    }

    public static void sendToServer(Object msg) {
        // Called on the client; the message must be one of the types registered as PLAY_TO_SERVER.
        CHANNEL.sendToServer(msg);
    }
}
