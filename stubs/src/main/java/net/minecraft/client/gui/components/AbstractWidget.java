// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected final int x, y, width, height;
    protected Component message;
    public boolean visible = true, active = true;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public int m_252754_() { return x; }
    public int m_252907_() { return y; }
    public int m_5711_() { return width; }
    public int m_93694_() { return height; }
    public Component m_6035_() { return message; }
    public boolean m_93696_() { return focused; }
    public void m_93692_(boolean focused) { this.focused = focused; }

    public boolean m_5953_(double mx, double my) {
        return visible && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    /**
     * No click sound is played here, unlike Minecraft, which plays the button-press sound before
     * calling the click handler.
     */
    public boolean m_6375_(double mx, double my, int button) {
        if (!active || !visible || button != 0 || !m_5953_(mx, my)) return false;
        m_5716_(mx, my);
        return true;
    }

    public void m_5716_(double mx, double my) {}
    public boolean m_5534_(char c, int modifiers) { return false; }
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) { return false; }

    public abstract void m_88315_(GuiGraphics g, int mx, int my, float partialTick);
}
