// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name, category;
    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name; this.keyCode = keyCode; this.category = category;
    }

    public String m_90860_() { return name; }
    public String m_90858_() { return category; }
    public int keyCode() { return keyCode; }

    /** The key went down once. */
    public void click() { clickCount++; }

    /** True once for each press not yet handled. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
