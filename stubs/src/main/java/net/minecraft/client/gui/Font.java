// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.client.gui;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/** Text measured and drawn with a Java2D font; § formatting codes take no room. */
public class Font {
    public static final java.awt.Font AWT = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
    private static final Graphics2D METRICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
    public final int f_92710_ = 9;

    public int m_92895_(String text) { return METRICS.getFontMetrics(AWT).stringWidth(strip(text)); }

    public static String strip(String text) { return text.replaceAll("§.?", ""); }
}
