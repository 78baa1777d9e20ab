// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    protected Component name;
    protected BossBarColor color;
    protected BossBarOverlay overlay;
    protected float progress = 1.0f;

    /**
     * Unlike Minecraft, whose BossEvent constructor also takes a UUID id, this stub keeps no id.
     */
    protected BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name; this.color = color; this.overlay = overlay;
    }

    public Component m_18861_() { return name; }
    public float m_142717_() { return progress; }
    public BossBarColor m_18862_() { return color; }

    public void m_6456_(Component name) { this.name = name; }
    public void m_6451_(BossBarColor color) { this.color = color; }
    public void m_142711_(float progress) { this.progress = progress; }

    public enum BossBarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }
    public enum BossBarOverlay { PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20 }
}
