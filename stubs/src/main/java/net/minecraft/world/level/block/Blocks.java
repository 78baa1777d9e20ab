// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block f_50016_ = new Block("minecraft:air");
    public static final Block f_50069_ = new Block("minecraft:stone");
    public static final Block f_50330_ = new Block("minecraft:redstone_block");
}
