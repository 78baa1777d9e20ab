// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.network.protocol;

public interface Packet<T> {
    /** What the player is shown when the packet arrives, or null. */
    String shown();
}
