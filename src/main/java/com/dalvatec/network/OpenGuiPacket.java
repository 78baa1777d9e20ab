/*
 * Tells the client which screen to open, encoded as an integer mode plus two block positions and a
 * string, so one packet type serves every screen. The static factories fill the fields a mode does
 * not use with BlockPos.f_121853_ and an empty string. The server sends it, for example from the
 * zone wand once both corners are set, and the client handler switches on mode to build the
 * screen.
 */
package com.dalvatec.network;

import com.dalvatec.client.CutsceneScreen;
import com.dalvatec.client.VariableScreen;
import com.dalvatec.client.ZoneEditScreen;
import com.dalvatec.client.ZoneListScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Opens a GUI on the client.
 * mode 0 = ZoneEditScreen for a new zone (pos1, pos2)
 * mode 1 = ZoneListScreen
 * mode 2 = ZoneEditScreen for an existing zone (zoneName)
 * mode 3 = VariableScreen
 * mode 4 = CutsceneScreen
 */
public class OpenGuiPacket {

    private final int mode;
    private final BlockPos pos1, pos2;
    private final String arg;

    /**
     * Private so packets are built only through the factories or decoded from a buffer, which
     * keeps each mode paired with the fields it reads.
     */
    private OpenGuiPacket(int mode, BlockPos p1, BlockPos p2, String arg) {
        this.mode = mode;
        this.pos1 = p1;
        this.pos2 = p2;
        this.arg  = arg;
    }

    public static OpenGuiPacket create(BlockPos p1, BlockPos p2) {
        return new OpenGuiPacket(0, p1, p2, "");
    }
    public static OpenGuiPacket zoneList() {
        return new OpenGuiPacket(1, BlockPos.f_121853_, BlockPos.f_121853_, "");
    }
    public static OpenGuiPacket editZone(String name) {
        return new OpenGuiPacket(2, BlockPos.f_121853_, BlockPos.f_121853_, name);
    }
    public static OpenGuiPacket variables() {
        return new OpenGuiPacket(3, BlockPos.f_121853_, BlockPos.f_121853_, "");
    }
    public static OpenGuiPacket cutsceneEditor() {
        return new OpenGuiPacket(4, BlockPos.f_121853_, BlockPos.f_121853_, "");
    }

    /**
     * Reads mode, pos1, pos2 and arg in the order encode writes them; changing one side alone
     * breaks decoding.
     */
    public OpenGuiPacket(FriendlyByteBuf buf) {
        this.mode = buf.m_130242_();
        this.pos1 = buf.m_130135_();
        this.pos2 = buf.m_130135_();
        this.arg  = buf.m_130136_(128);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(this.mode);
        buf.m_130064_(this.pos1);
        buf.m_130064_(this.pos2);
        buf.m_130072_(this.arg, 128);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // A mode outside 0 to 4 matches no case and opens nothing; mode 0 passes a null name
            // with the corners, and mode 2 passes the name with null corners.
            switch (this.mode) {
                case 0 -> Minecraft.m_91087_().m_91152_(
                        new ZoneEditScreen(null, this.pos1, this.pos2));
                case 1 -> Minecraft.m_91087_().m_91152_(
                        new ZoneListScreen());
                case 2 -> Minecraft.m_91087_().m_91152_(
                        new ZoneEditScreen(this.arg, null, null));
                case 3 -> Minecraft.m_91087_().m_91152_(
                        new VariableScreen());
                case 4 -> Minecraft.m_91087_().m_91152_(
                        new CutsceneScreen());
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
