// Stand-in for the host: Minecraft Forge 47, as far as the mod calls it.
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
