// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String id;
    private final BlockState defaultState;

    public Block(String id) { this.id = id; this.defaultState = new BlockState(this); }

    public BlockState m_49966_() { return defaultState; }

    /**
     * toString gives the bare id here, unlike Minecraft, which wraps it as Block{id}.
     */
    @Override public String toString() { return id; }
}
