// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/** A screen with widgets; a click goes to the widget under it, typing to the focused one. */
public abstract class Screen {
    protected final Component f_96539_;
    public int f_96543_, f_96544_;
    protected Font f_96547_;
    protected Minecraft f_96541_;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) { this.f_96539_ = title; }

    public Component m_96636_() { return f_96539_; }

    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        m_7856_();
    }

    protected void m_7856_() {}

    protected void m_169413_() { widgets.clear(); }

    protected <T extends AbstractWidget> T m_142416_(T widget) { widgets.add(widget); return widget; }

    public List<AbstractWidget> m_6702_() { return widgets; }

    public AbstractWidget m_7222_() { return focused; }

    public void m_7522_(AbstractWidget widget) {
        if (focused != null) focused.m_93692_(false);
        focused = widget;
        if (widget != null) widget.m_93692_(true);
    }

    public void m_7379_() { f_96541_.m_91152_(null); }

    public void m_7861_() {}

    public boolean m_7043_() { return true; }

    /**
     * One flat translucent fill here, where Minecraft draws a gradient over a loaded level and a
     * dirt texture without one.
     */
    public void m_280273_(GuiGraphics g) { g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010); }

    public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) {
        for (AbstractWidget w : widgets) w.m_88315_(g, mx, my, partialTick);
    }

    public boolean m_6375_(double mx, double my, int button) {
        for (AbstractWidget w : new ArrayList<>(widgets)) {
            if (w.m_6375_(mx, my, button)) {
                if (widgets.contains(w)) m_7522_(w);
                return true;
            }
        }
        return false;
    }

    public boolean m_6050_(double mx, double my, double delta) { return false; }

    public boolean m_5534_(char c, int modifiers) { return focused != null && focused.m_5534_(c, modifiers); }

    /**
     * Escape and Tab get no handling here, unlike Minecraft, whose screen closes on Escape and
     * moves focus on Tab before asking the focused widget.
     */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }
}
