// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.network.chat;

public class MutableComponent implements Component {
    private final StringBuilder text;

    MutableComponent(String text) { this.text = new StringBuilder(text); }

    public MutableComponent m_7220_(Component sibling) { text.append(sibling.getString()); return this; }
    public MutableComponent m_130946_(String literal) { text.append(literal); return this; }

    @Override public String getString() { return text.toString(); }
    @Override public String toString() { return getString(); }
}
