// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A one-line text field; typing appends at the end, backspace deletes the last character. */
public class EditBox extends AbstractWidget {
    public static final int KEY_BACKSPACE = 259;
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) set(value.substring(0, maxLength));
    }

    public void m_94182_(boolean bordered) { this.bordered = bordered; }
    public void m_257771_(Component hint) { this.hint = hint; }
    public Component hint() { return hint; }
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }
    public String m_94155_() { return value; }

    public void m_94144_(String text) { set(text.length() > maxLength ? text.substring(0, maxLength) : text); }

    private void set(String text) {
        value = text;
        if (responder != null) responder.accept(text);
    }

    @Override public boolean m_5534_(char c, int modifiers) {
        if (!m_93696_() || c == '§' || c < ' ' || c == 127) return false;
        if (value.length() < maxLength) set(value + c);
        return true;
    }

    /**
     * Every other key is refused here, whereas Minecraft's box also handles delete, arrows, home
     * and end, selection and clipboard shortcuts.
     */
    @Override public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_93696_() || keyCode != KEY_BACKSPACE) return false;
        if (!value.isEmpty()) set(value.substring(0, value.length() - 1));
        return true;
    }

    @Override public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) {
        if (!visible) return;
        if (bordered) {
            g.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
            g.m_280509_(x, y, x + width, y + height, 0xFF000000);
        }
        // The cursor is a steady underscore after the text here; Minecraft's blinks and sits at
        // the cursor position.
        String shown = value.isEmpty() && hint != null && !m_93696_() ? hint.getString() : value + (m_93696_() ? "_" : "");
        g.m_280056_(font, shown, x + 4, y + (height - 8) / 2, 0xE0E0E0, true);
    }
}
