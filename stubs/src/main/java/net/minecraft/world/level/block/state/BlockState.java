// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block m_60734_() { return block; }

    /**
     * Property values are dropped here, unlike Minecraft, which appends them in brackets.
     */
    @Override public String toString() { return block.toString(); }
}
