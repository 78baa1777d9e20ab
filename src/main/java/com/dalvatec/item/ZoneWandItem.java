package com.dalvatec.item;

import com.dalvatec.network.ModNetwork;
import com.dalvatec.network.OpenGuiPacket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Zone Wand:
 *   RMB     → set pos1, then pos2
 *   Shift+RMB → open Create Zone GUI
 *
 * The GUI is opened on the SERVER by querying the player's selection,
 * then sending an OpenGuiPacket to the client with the two corners.
 */
public class ZoneWandItem extends Item {

    // Store selections per player
    public static final Map<UUID, BlockPos> POS1 = new HashMap<>();
    public static final Map<UUID, BlockPos> POS2 = new HashMap<>();
    /**
     * Per-player record of which corner the next plain click sets; a missing entry means pos1.
     * Entries stay until clearSelection.
     */
    private static final Map<UUID, Boolean> NEXT_IS_POS2 = new HashMap<>();

    public ZoneWandItem(Properties props) { super(props); }

    // ── Right click on block ──
    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Player player = ctx.m_43723_();
        // Only the side where f_46443_ is false records corners and sends packets.
        if (player == null || ctx.m_43725_().f_46443_) {
            // On client: let server handle GUI open
            return InteractionResult.SUCCESS;
        }
        UUID uuid = player.m_20148_();
        BlockPos pos = ctx.m_8083_();

        // Shift+RMB → open GUI if selection exists
        if (player.m_6144_() && POS1.containsKey(uuid) && POS2.containsKey(uuid)) {
            if (player instanceof ServerPlayer sp) {
                ModNetwork.sendToPlayer(OpenGuiPacket.create(POS1.get(uuid), POS2.get(uuid)), sp);
            }
            return InteractionResult.SUCCESS;
        }

        // Normal RMB → set selection
        if (!NEXT_IS_POS2.getOrDefault(uuid, false)) {
            POS1.put(uuid, pos);
            NEXT_IS_POS2.put(uuid, true);
            player.m_5661_(Component.m_237113_(
                    "§a✔ Pos1: §f" + pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_()), true);
        } else {
            POS2.put(uuid, pos);
            NEXT_IS_POS2.put(uuid, false);
            player.m_5661_(Component.m_237113_(
                    "§b✔ Pos2: §f" + pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_()
                    + " §eShift+RMB=GUI"), true);
        }
        return InteractionResult.SUCCESS;
    }

    // ── Right-click in the air ──
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (level.f_46443_) return InteractionResultHolder.m_19090_(player.m_21120_(hand));
        UUID uuid = player.m_20148_();

        // Same rule as the block click, but a click in the air never changes the selection.
        if (player.m_6144_() && POS1.containsKey(uuid) && POS2.containsKey(uuid)) {
            if (player instanceof ServerPlayer sp) {
                ModNetwork.sendToPlayer(OpenGuiPacket.create(POS1.get(uuid), POS2.get(uuid)), sp);
            }
            return InteractionResultHolder.m_19090_(player.m_21120_(hand));
        }
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /**
     * Removes all three entries so the next click starts again at pos1. SaveZonePacket calls this
     * after a zone is created.
     */
    public static void clearSelection(UUID uuid) {
        POS1.remove(uuid);
        POS2.remove(uuid);
        NEXT_IS_POS2.remove(uuid);
    }
}
