// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public int m_46392_() { return ordinal(); }
    public String m_46405_() { return name().toLowerCase(); }
    public static GameType m_46393_(int id) { return id >= 0 && id < values().length ? values()[id] : SURVIVAL; }
}
