// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
