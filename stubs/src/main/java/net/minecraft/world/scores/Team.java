// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.world.scores;

public abstract class Team {
    public abstract String m_5758_();
}
