// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
