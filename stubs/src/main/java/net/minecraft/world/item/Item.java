// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class Item {
    private final int maxStackSize;

    public Item(Properties properties) { this.maxStackSize = properties.maxStackSize; }

    public int m_41459_() { return maxStackSize; }

    /** Right-click on a block. */
    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }

    /** Right-click in the air. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Always passes here, whereas Minecraft's Item starts eating when the item is edible.
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    @Override public String toString() { return BuiltInRegistries.f_257033_.m_7981_(this).toString(); }

    public static class Properties {
        int maxStackSize = 64;

        public Properties m_41487_(int max) { this.maxStackSize = max; return this; }
    }
}
