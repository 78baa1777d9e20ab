// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/** Draws fills and text into an image; § codes switch the text colour. */
public class GuiGraphics {
    private static final int[] CODES = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    private final Graphics2D g;

    public GuiGraphics(BufferedImage image) {
        this.g = image.createGraphics();
        g.setFont(Font.AWT);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, color, true);
    }

    /**
     * The shadow flag and the font argument are ignored here, unlike Minecraft, which draws a
     * darker offset copy for a shadow and measures with the given font.
     */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        int base = color | 0xFF000000, current = base;
        int baseline = y + g.getFontMetrics().getAscent();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i <= text.length(); i++) {
            boolean code = i < text.length() - 1 && text.charAt(i) == '§';
            if (i < text.length() && !code) { run.append(text.charAt(i)); continue; }
            g.setColor(new Color(current, true));
            g.drawString(run.toString(), x, baseline);
            x += g.getFontMetrics().stringWidth(run.toString());
            run.setLength(0);
            if (!code) break;
            int idx = "0123456789abcdef".indexOf(Character.toLowerCase(text.charAt(++i)));
            if (idx >= 0) current = CODES[idx] | 0xFF000000;
            else if (Character.toLowerCase(text.charAt(i)) == 'r') current = base;
        }
        return x;
    }
}
