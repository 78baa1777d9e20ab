/*
 * Client screen where a player composes one bracketed action string for a title, message,
 * actionbar or bossbar, and hands it to a caller-supplied callback. Init sizes a centred panel,
 * then rebuild clears every widget and re-creates the ones for the current mode. Colour and
 * bossbar-action buttons change a field and call rebuild again, so the widget fields are replaced
 * each time and typed text is carried over by reading it before the clear. Render draws the panel,
 * labels placed with the same vertical offsets the build methods use, and a live preview. Apply
 * formats the string, passes it to the callback and reopens the parent screen, while Cancel
 * reopens the parent without calling back.
 */
package com.dalvatec.client;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Builder for non-command actions: title, msg, bossbar, actionbar.
 * Provides text fields + color picker → generates the action string.
 */
public class ActionBuilderScreen extends Screen {

    /**
     * The mode is fixed per screen instance and selects both which fields are built and which
     * string format doApply emits.
     */
    enum Mode { TITLE, MSG, BOSSBAR, ACTIONBAR }

    private final Mode mode;
    private final Consumer<String> callback;
    private final Screen parent;

    /**
     * Panel position and size are set in init and shared by rebuild, render and the preview, so
     * every layout computation is relative to them.
     */
    private int px, py, pw, ph;

    // Text fields (used by title, msg, actionbar, bossbar title)
    private EditBox textBox;
    private EditBox subBox;       // for title subtitle
    private EditBox fadeInBox;    // title fade in
    private EditBox stayBox;      // title stay
    private EditBox fadeOutBox;   // title fade out
    private EditBox barIdBox;     // bossbar id
    private EditBox barMaxBox;    // bossbar max
    private EditBox barValBox;    // bossbar value

    // Color picking: which color code is active (0-15)
    private int selectedColor = 0;
    // Boss bar color
    private int bossColor = 0; // 0=white,1=red,2=green,3=blue,4=yellow,5=purple,6=pink
    private int bossAction = 0; // 0=show, 1=set, 2=hide

    // Minecraft color codes 0-9, a-f
    private static final String[] MC_COLORS = {"0","1","2","3","4","5","6","7","8","9","a","b","c","d","e","f"};
    /**
     * Indexed by selectedColor alongside MC_COLORS, so all three colour arrays must keep the same
     * length of 16.
     */
    private static final String[] MC_COLOR_NAMES = {"Black","Dark Blue","Dark Green","Dark Cyan","Dark Red","Purple","Gold","Gray","Dark Gray","Blue","Green","Cyan","Red","Pink","Yellow","White"};
    private static final int[] MC_COLOR_HEX = {0xFF000000,0xFF0000AA,0xFF00AA00,0xFF00AAAA,0xFFAA0000,0xFFAA00AA,0xFFFFAA00,0xFFAAAAAA,0xFF555555,0xFF5555FF,0xFF55FF55,0xFF55FFFF,0xFFFF5555,0xFFFF55FF,0xFFFFFF55,0xFFFFFFFF};

    private static final String[] BOSS_COLORS = {"white","red","green","blue","yellow","purple","pink"};
    /**
     * Indexed by bossColor alongside BOSS_COLORS, so both arrays must stay the same length.
     */
    private static final int[] BOSS_COLOR_HEX = {0xFFFFFFFF,0xFFFF5555,0xFF55FF55,0xFF5555FF,0xFFFFFF55,0xFFAA00AA,0xFFFF55FF};
    private static final String[] BOSS_ACTIONS = {"show","set","hide"};

    public ActionBuilderScreen(Mode mode, Consumer<String> callback, Screen parent) {
        super(Component.m_237113_("Action Builder"));
        this.mode = mode;
        this.callback = callback;
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Width is capped at 340 and shrinks to leave an 8-pixel margin on each side; bossbar mode
        // gets 280 instead of 240 for its extra rows. On a 480-wide screen, pw is 340 and px is
        // 70.
        pw = Math.min(340, f_96543_ - 16);
        ph = mode == Mode.BOSSBAR ? Math.min(280, f_96544_ - 16) : Math.min(240, f_96544_ - 16);
        px = (f_96543_ - pw) / 2;
        py = (f_96544_ - ph) / 2;
        rebuild();
    }

    private void rebuild() {
        // Values are read before the clear, because the build methods replace these fields with
        // fresh, empty boxes.
        String text = textBox != null ? textBox.m_94155_() : "", sub = subBox != null ? subBox.m_94155_() : "";
        String barId = barIdBox != null ? barIdBox.m_94155_() : "";
        EditBox[] kept = {fadeInBox, stayBox, fadeOutBox, barMaxBox, barValBox};
        String[] keptText = new String[kept.length];
        // A null entry marks a box that did not exist before this rebuild, so its default is left
        // in place afterwards.
        for (int i = 0; i < kept.length; i++) keptText[i] = kept[i] != null ? kept[i].m_94155_() : null;
        // Removes every current widget, including the bottom buttons, which are added again below.
        m_169413_();
        // Fields start 10 pixels inside the panel and 24 below its top, leaving room for the
        // title; render starts its labels from the same point.
        int x = px + 10, y = py + 24;
        int fw = pw - 20;

        switch (mode) {
            case TITLE -> buildTitle(x, y, fw);
            case MSG -> buildMsg(x, y, fw);
            case ACTIONBAR -> buildActionbar(x, y, fw);
            case BOSSBAR -> buildBossbar(x, y, fw);
        }
        // What was typed stays when a colour or mode button rebuilds the fields (a bar value within its mode)
        if (textBox != null) textBox.m_94144_(text);
        if (subBox != null) subBox.m_94144_(sub);
        if (barIdBox != null) barIdBox.m_94144_(barId);
        EditBox[] rebuilt = {fadeInBox, stayBox, fadeOutBox, barMaxBox, barValBox};
        // No field is set to null inside rebuild, so any box that was non-null when read is still
        // non-null here. The only reset is barValBox in the action buttons, which happens before
        // this read and lets the new mode's default show.
        for (int i = 0; i < kept.length; i++) if (keptText[i] != null) rebuilt[i].m_94144_(keptText[i]);

        // Bottom buttons
        int by = py + ph - 26;
        // Two buttons plus the 6-pixel gap fill the field width; with pw 340, each button is 157
        // wide.
        int bw = (pw - 26) / 2;
        m_142416_(Button.m_253074_(Component.m_237113_("§a✔ Apply"), b -> doApply())
                .m_252987_(x, by, bw, 18).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("§7◀ Cancel"), b -> Minecraft.m_91087_().m_91152_(parent))
                .m_252987_(x + bw + 6, by, bw, 18).m_253136_());
    }

    private void buildTitle(int x, int y, int fw) {
        textBox = new EditBox(f_96547_, x, y, fw, 14, Component.m_237113_(""));
        textBox.m_94199_(128);
        textBox.m_257771_(Component.m_237113_("§8Title text"));
        m_142416_(textBox);
        // These y steps (20, 22, 28) must match the steps in the render method, or the labels
        // drift away from their fields.
        y += 20;

        subBox = new EditBox(f_96547_, x, y, fw, 14, Component.m_237113_(""));
        subBox.m_94199_(128);
        subBox.m_257771_(Component.m_237113_("§8Subtitle (optional)"));
        m_142416_(subBox);
        y += 22;

        // Color picker
        buildColorPicker(x, y, fw);
        y += 28;

        // Timings
        int tw = (fw - 8) / 3;
        fadeInBox = new EditBox(f_96547_, x, y, tw, 14, Component.m_237113_(""));
        // Defaults only apply on a fresh build, since rebuild writes any previously typed timing
        // back over them.
        fadeInBox.m_94199_(5); fadeInBox.m_94144_("10");
        fadeInBox.m_257771_(Component.m_237113_("§8FadeIn"));
        m_142416_(fadeInBox);

        stayBox = new EditBox(f_96547_, x + tw + 4, y, tw, 14, Component.m_237113_(""));
        stayBox.m_94199_(5); stayBox.m_94144_("60");
        stayBox.m_257771_(Component.m_237113_("§8Stay"));
        m_142416_(stayBox);

        fadeOutBox = new EditBox(f_96547_, x + 2*(tw+4), y, tw, 14, Component.m_237113_(""));
        fadeOutBox.m_94199_(5); fadeOutBox.m_94144_("10");
        fadeOutBox.m_257771_(Component.m_237113_("§8FadeOut"));
        m_142416_(fadeOutBox);
    }

    private void buildMsg(int x, int y, int fw) {
        textBox = new EditBox(f_96547_, x, y, fw, 14, Component.m_237113_(""));
        textBox.m_94199_(256);
        textBox.m_257771_(Component.m_237113_("§8Message text"));
        m_142416_(textBox);
        y += 22;
        buildColorPicker(x, y, fw);
    }

    private void buildActionbar(int x, int y, int fw) {
        textBox = new EditBox(f_96547_, x, y, fw, 14, Component.m_237113_(""));
        textBox.m_94199_(256);
        textBox.m_257771_(Component.m_237113_("§8Actionbar text"));
        m_142416_(textBox);
        y += 22;
        buildColorPicker(x, y, fw);
    }

    private void buildBossbar(int x, int y, int fw) {
        // Action selector
        int abw = (fw - 8) / 3;
        for (int i = 0; i < BOSS_ACTIONS.length; i++) {
            final int idx = i;
            boolean sel = bossAction == i;
            String label = (sel ? "§f§l" : "§8") + BOSS_ACTIONS[i].toUpperCase();
            // barValBox is dropped only when the action actually changes, so switching from show
            // to set shows the default 50 instead of carrying over 100.
            m_142416_(Button.m_253074_(Component.m_237113_(label), b -> { if (bossAction != idx) barValBox = null; bossAction = idx; rebuild(); })
                    .m_252987_(x + i * (abw + 4), y, abw, 16).m_253136_());
        }
        y += 22;

        barIdBox = new EditBox(f_96547_, x, y, fw, 14, Component.m_237113_(""));
        barIdBox.m_94199_(32);
        barIdBox.m_257771_(Component.m_237113_("§8Bar ID (unique name)"));
        m_142416_(barIdBox);
        y += 20;

        // Show builds title, colour, max and value, set builds only a value box, and hide has just
        // the id. Boxes from an earlier action keep their old objects even though they are no
        // longer on screen.
        if (bossAction == 0) { // show
            textBox = new EditBox(f_96547_, x, y, fw, 14, Component.m_237113_(""));
            textBox.m_94199_(128);
            textBox.m_257771_(Component.m_237113_("§8Display title"));
            m_142416_(textBox);
            y += 20;

            buildBossColorPicker(x, y, fw);
            y += 22;

            int hw = (fw - 4) / 2;
            barMaxBox = new EditBox(f_96547_, x, y, hw, 14, Component.m_237113_(""));
            barMaxBox.m_94199_(5); barMaxBox.m_94144_("100");
            barMaxBox.m_257771_(Component.m_237113_("§8Max"));
            m_142416_(barMaxBox);
            barValBox = new EditBox(f_96547_, x + hw + 4, y, hw, 14, Component.m_237113_(""));
            barValBox.m_94199_(5); barValBox.m_94144_("100");
            barValBox.m_257771_(Component.m_237113_("§8Value"));
            m_142416_(barValBox);
        } else if (bossAction == 1) { // set
            barValBox = new EditBox(f_96547_, x, y, fw, 14, Component.m_237113_(""));
            barValBox.m_94199_(5); barValBox.m_94144_("50");
            barValBox.m_257771_(Component.m_237113_("§8Value (0-100)"));
            m_142416_(barValBox);
        }
    }

    private void buildColorPicker(int x, int y, int fw) {
        // Integer division leaves any remainder unused; a width of 320 gives sixteen 20-pixel
        // swatches.
        int cw = fw / MC_COLORS.length;
        for (int i = 0; i < MC_COLORS.length; i++) {
            final int ci = i;
            int cx = x + i * cw;
            m_142416_(Button.m_253074_(
                    Component.m_237113_(selectedColor == i ? "§l■" : "■"), b -> { selectedColor = ci; rebuild(); })
                    .m_252987_(cx, y, cw, 14).m_253136_());
        }
    }

    private void buildBossColorPicker(int x, int y, int fw) {
        int cw = fw / BOSS_COLORS.length;
        for (int i = 0; i < BOSS_COLORS.length; i++) {
            final int ci = i;
            boolean sel = bossColor == i;
            // Labels are the first letter uppercased plus up to three more characters, so "purple"
            // becomes "Purp" and "red" becomes "Red".
            String label = (sel ? "§l" : "") + BOSS_COLORS[i].substring(0, 1).toUpperCase() + BOSS_COLORS[i].substring(1, Math.min(4, BOSS_COLORS[i].length()));
            m_142416_(Button.m_253074_(Component.m_237113_(label), b -> { bossColor = ci; rebuild(); })
                    .m_252987_(x + i * cw, y, cw - 1, 14).m_253136_());
        }
    }

    private void doApply() {
        String result = "";
        // The stored string uses & codes, while the preview uses § so the font can render the
        // colour. Index 12 gives "&c".
        String cc = "&" + MC_COLORS[selectedColor]; // color prefix in & format

        switch (mode) {
            case TITLE -> {
                String title = textBox.m_94155_().trim();
                String sub = subBox != null ? subBox.m_94155_().trim() : "";
                String fi = fadeInBox.m_94155_().trim();
                String st = stayBox.m_94155_().trim();
                String fo = fadeOutBox.m_94155_().trim();
                // Only an empty title gets a fallback. An empty subtitle stays empty without a
                // colour prefix, so title "Hi" in colour 12 with default timings yields
                // "[title:&cHi::10:60:10]". Timings are passed through as typed, after trimming.
                if (title.isEmpty()) title = "Title";
                title = cc + title;
                if (!sub.isEmpty()) sub = cc + sub;
                result = "[title:" + title + ":" + sub + ":" + fi + ":" + st + ":" + fo + "]";
            }
            case MSG -> {
                String text = textBox.m_94155_().trim();
                if (text.isEmpty()) text = "Hello!";
                result = "[msg:" + cc + text + "]";
            }
            case ACTIONBAR -> {
                String text = textBox.m_94155_().trim();
                if (text.isEmpty()) text = "Info";
                result = "[actionbar:" + cc + text + "]";
            }
            case BOSSBAR -> {
                // A blank or absent id falls back to "bar1", which doApply and the preview both
                // use.
                String id = barIdBox != null ? barIdBox.m_94155_().trim() : "bar1";
                if (id.isEmpty()) id = "bar1";
                if (bossAction == 0) {
                    // An empty display title falls back to the id, so id "boss" with colour index
                    // 1 and default values gives "[bossbar:show:boss:boss:red:100:100]".
                    String title = textBox != null ? textBox.m_94155_().trim() : id;
                    if (title.isEmpty()) title = id;
                    String color = BOSS_COLORS[bossColor];
                    String max = barMaxBox != null ? barMaxBox.m_94155_().trim() : "100";
                    String val = barValBox != null ? barValBox.m_94155_().trim() : "100";
                    result = "[bossbar:show:" + id + ":" + title + ":" + color + ":" + max + ":" + val + "]";
                } else if (bossAction == 1) {
                    String val = barValBox != null ? barValBox.m_94155_().trim() : "50";
                    result = "[bossbar:set:" + id + ":" + val + "]";
                } else {
                    result = "[bossbar:hide:" + id + "]";
                }
            }
        }

        // The callback runs before the parent screen is reopened.
        callback.accept(result);
        Minecraft.m_91087_().m_91152_(parent);
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // The background is drawn first so the panel and widgets sit on top of it.
        m_280273_(g);

        // Panel
        g.m_280509_(px, py, px + pw, py + ph, ZoneListScreen.BG);
        ZoneListScreen.drawBorder(g, px, py, pw, ph, ZoneListScreen.BORDER);

        int accent = switch (mode) {
            case TITLE -> ZoneListScreen.PURPLE;
            case MSG -> ZoneListScreen.CYAN;
            case ACTIONBAR -> ZoneListScreen.GREEN;
            case BOSSBAR -> ZoneListScreen.YELLOW;
        };
        String title = switch (mode) {
            case TITLE -> "§d§l■ Title Builder";
            case MSG -> "§b§l✉ Message Builder";
            case ACTIONBAR -> "§a§l▬ Actionbar Builder";
            case BOSSBAR -> "§e§l█ Bossbar Builder";
        };
        // A 2-pixel accent strip runs inside the border at the top, coloured by mode.
        g.m_280509_(px + 1, py + 1, px + pw - 1, py + 3, accent);
        g.m_280137_(f_96547_, title, px + pw / 2, py + 8, ZoneListScreen.WHITE);

        // Each label is drawn 10 pixels above its field, and the y steps below mirror the build
        // methods.
        int x = px + 10, y = py + 24;

        // Labels
        switch (mode) {
            case TITLE -> {
                g.m_280056_(f_96547_, "§8Text:", x + 1, y - 10, ZoneListScreen.DIM, false);
                y += 20;
                g.m_280056_(f_96547_, "§8Subtitle:", x + 1, y - 10, ZoneListScreen.DIM, false);
                y += 22;
                g.m_280056_(f_96547_, "§8Color:", x + 1, y - 10, ZoneListScreen.DIM, false);
                // The indicator goes 14 pixels below the label row, just under the swatch buttons,
                // which are 14 tall.
                renderColorIndicator(g, x, y + 14);
                y += 28;
                g.m_280056_(f_96547_, "§8FadeIn     Stay       FadeOut  (ticks)", x + 1, y - 10, ZoneListScreen.DIM, false);
            }
            case MSG -> {
                g.m_280056_(f_96547_, "§8Text:", x + 1, y - 10, ZoneListScreen.DIM, false);
                y += 22;
                g.m_280056_(f_96547_, "§8Color:", x + 1, y - 10, ZoneListScreen.DIM, false);
                renderColorIndicator(g, x, y + 14);
            }
            case ACTIONBAR -> {
                g.m_280056_(f_96547_, "§8Text:", x + 1, y - 10, ZoneListScreen.DIM, false);
                y += 22;
                g.m_280056_(f_96547_, "§8Color:", x + 1, y - 10, ZoneListScreen.DIM, false);
                renderColorIndicator(g, x, y + 14);
            }
            case BOSSBAR -> {
                g.m_280056_(f_96547_, "§8Mode:", x + 1, y - 10, ZoneListScreen.DIM, false);
                y += 22;
                g.m_280056_(f_96547_, "§8Bar ID:", x + 1, y - 10, ZoneListScreen.DIM, false);
                y += 20;
                if (bossAction == 0) {
                    g.m_280056_(f_96547_, "§8Title:", x + 1, y - 10, ZoneListScreen.DIM, false);
                    y += 20;
                    g.m_280056_(f_96547_, "§8Bar color:", x + 1, y - 10, ZoneListScreen.DIM, false);
                    y += 22;
                    g.m_280056_(f_96547_, "§8Max            Value", x + 1, y - 10, ZoneListScreen.DIM, false);
                } else if (bossAction == 1) {
                    g.m_280056_(f_96547_, "§8Value (0-100):", x + 1, y - 10, ZoneListScreen.DIM, false);
                }
            }
        }

        // Preview
        renderPreview(g);

        // Called last, so the widgets are drawn over the panel and labels.
        super.m_88315_(g, mx, my, pt);
    }

    private void renderColorIndicator(GuiGraphics g, int x, int y) {
        // This width matches the swatch width in buildColorPicker, so the bar lines up under the
        // chosen swatch; index 3 with width 20 spans x+60 to x+80.
        int cw = (pw - 20) / MC_COLORS.length;
        int cx = x + selectedColor * cw;
        g.m_280509_(cx, y, cx + cw, y + 2, MC_COLOR_HEX[selectedColor]);
        g.m_280056_(f_96547_, "§8" + MC_COLOR_NAMES[selectedColor], x, y + 4, ZoneListScreen.DIM, false);
    }

    private void renderPreview(GuiGraphics g) {
        // The 16-pixel preview box ends 30 pixels above the panel bottom, leaving a 4-pixel gap
        // above the buttons.
        int preY = py + ph - 46;
        int fw = pw - 20;
        int x = px + 10;
        g.m_280509_(x, preY, x + fw, preY + 16, ZoneListScreen.PANEL);
        ZoneListScreen.drawBorder(g, x, preY, fw, 16, ZoneListScreen.BORDER);

        String preview = "";
        String cc = "§" + MC_COLORS[selectedColor];
        switch (mode) {
            case TITLE -> {
                // The preview shows untrimmed text, while doApply trims before building the
                // string.
                String t = textBox != null ? textBox.m_94155_() : "";
                String s = subBox != null ? subBox.m_94155_() : "";
                if (t.isEmpty()) t = "Title";
                preview = cc + t;
                if (!s.isEmpty()) preview += " §8| " + cc + s;
            }
            case MSG -> {
                String t = textBox != null ? textBox.m_94155_() : "";
                if (t.isEmpty()) t = "Hello!";
                preview = cc + t;
            }
            case ACTIONBAR -> {
                String t = textBox != null ? textBox.m_94155_() : "";
                if (t.isEmpty()) t = "Info";
                preview = cc + t;
            }
            case BOSSBAR -> {
                String id = barIdBox != null ? barIdBox.m_94155_() : "bar1";
                if (id.isEmpty()) id = "bar1";
                String act = BOSS_ACTIONS[bossAction];
                if (bossAction == 0) {
                    String t = textBox != null ? textBox.m_94155_() : id;
                    if (t.isEmpty()) t = id;
                    preview = "§e" + act + " §f" + t;
                    // Draw mini bossbar visual
                    int barW = fw - 8;
                    // The fill fraction is value over max, capped at 1, so 50 over 100 draws half
                    // a bar. A non-numeric field or a max of zero or less leaves it at a full bar.
                    float pct = 1.0f;
                    try {
                        float v = Float.parseFloat(barValBox != null ? barValBox.m_94155_() : "100");
                        float m = Float.parseFloat(barMaxBox != null ? barMaxBox.m_94155_() : "100");
                        if (m > 0) pct = Math.min(1, v / m);
                    } catch (Exception ignored) {}
                    int barX = x + 4, barY = preY + 10;
                    // A dark track is drawn first, and then the bar colour is filled over it from
                    // the left.
                    g.m_280509_(barX, barY, barX + barW, barY + 4, 0xFF222222);
                    g.m_280509_(barX, barY, barX + (int)(barW * pct), barY + 4, BOSS_COLOR_HEX[bossColor]);
                } else if (bossAction == 1) {
                    String val = barValBox != null ? barValBox.m_94155_() : "50";
                    preview = "§e" + act + " §f" + id + " = " + val;
                } else {
                    preview = "§c" + act + " §f" + id;
                }
            }
        }
        g.m_280056_(f_96547_, "§8▶ " + preview, x + 4, preY + 4, ZoneListScreen.WHITE, false);
    }
}
