// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    @Override public void m_5716_(double mx, double my) { onPress.m_93750_(this); }

    /**
     * Drawn as flat grey fills with a dark bottom edge, lighter under the mouse, instead of
     * Minecraft's textured button sprite.
     */
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) {
        if (!visible) return;
        g.m_280509_(x, y, x + width, y + height, m_5953_(mx, my) ? 0xFF5A5A5A : 0xFF3A3A3A);
        g.m_280509_(x, y + height - 1, x + width, y + height, 0xFF000000);
        var font = Minecraft.m_91087_().f_91062_;
        g.m_280137_(font, message.getString(), x + width / 2, y + (height - 8) / 2, active ? 0xFFFFFF : 0xA0A0A0);
    }

    public interface OnPress {
        void m_93750_(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }

        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x; this.y = y; this.width = width; this.height = height;
            return this;
        }

        public Button m_253136_() { return new Button(x, y, width, height, message, onPress); }
    }
}
