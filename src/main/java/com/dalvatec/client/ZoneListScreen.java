/*
 * Draws a two-pane zone browser: a searchable, scrollable list of the zones in ClientZoneData on
 * the left, and the chosen zone's details and action buttons on the right. m_7856_ works out the
 * layout and calls rebuild. rebuild recreates every widget and refilters the list, so the list
 * shows ClientZoneData only as of the last rebuild: init, a search edit, a row click or a delete.
 * The filtered list and the selected index are the state that drawing, clicking and scrolling all
 * read. Actions send packets to the server, send strings such as "zone tp <name>" through the
 * player's f_108617_, or open VariableScreen, CutsceneScreen or ZoneEditScreen.
 */
package com.dalvatec.client;

import com.dalvatec.network.DeleteZonePacket;
import com.dalvatec.network.ModNetwork;
import com.dalvatec.network.ResetZonePacket;
import com.dalvatec.network.UpdateZonePacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ZoneListScreen extends Screen {

    public static final int BG = 0xEE0D1117, PANEL = 0xDD161B22, BORDER = 0xFF30363D, ACCENT = 0xFF21262D;
    public static final int CYAN = 0xFF58A6FF, GREEN = 0xFF3FB950, RED = 0xFFF85149, YELLOW = 0xFFD29922;
    public static final int ORANGE = 0xFFFF8C00, PURPLE = 0xFFD2A8FF;
    public static final int WHITE = 0xFFE6EDF3, GRAY = 0xFF8B949E, DIM = 0xFF484F58;
    public static final int HOVER = 0x30FFFFFF, SELECTED = 0x30589EFF;

    /**
     * px, py, pw and ph give the panel rectangle, and scroll is the index of the first visible
     * row. selected indexes into filtered, with -1 meaning none, so it must be checked again
     * whenever filtered is rebuilt.
     */
    private int px, py, pw, ph, listW, scroll = 0, selected = -1;
    private EditBox searchBox;
    private List<ClientZoneData.ZoneInfo> filtered = new ArrayList<>();
    private static final int ROW_H = 26;

    public ZoneListScreen() {
        super(Component.m_237113_("DalvaTec"));
    }

    @Override
    protected void m_7856_() {
        // The panel is capped at 500×340, kept 8 pixels inside each screen edge and then centred.
        // For example, a 400-wide screen gives pw 384, px 8 and listW 161, which is 42% truncated.
        pw = Math.min(500, f_96543_ - 16);
        ph = Math.min(340, f_96544_ - 16);
        px = (f_96543_ - pw) / 2;
        py = (f_96544_ - ph) / 2;
        listW = (int) (pw * 0.42);
        rebuild();
    }

    private void rebuild() {
        m_169413_();
        int x = px + 8, y = py + 8;

        // Every widget is recreated on each rebuild, so the old box's text is read here and copied
        // into the new box. On the first call searchBox is null, so the query starts empty.
        String query = searchBox != null ? searchBox.m_94155_() : "";
        searchBox = new EditBox(f_96547_, x + 1, y + 1, listW - 4, 14, Component.m_237113_(""));
        searchBox.m_94199_(32);
        searchBox.m_94144_(query);
        searchBox.m_94182_(false);
        searchBox.m_257771_(Component.m_237113_("§8⚲ Search zones..."));
        // Any edit returns the list to the top and rebuilds the screen, which replaces this box.
        // That is why the field searchBox, now the new box, is passed to m_7522_ after rebuild.
        searchBox.m_94151_(s -> { scroll = 0; rebuild(); m_7522_(searchBox); });
        m_142416_(searchBox);

        // The bottom row holds four equal buttons with 3-pixel gaps. With pw 500, bw4 is 118 and
        // the buttons start at x, x+121, x+242 and x+363.
        int by = py + ph - 28, bw4 = (pw - 28) / 4;
        m_142416_(Button.m_253074_(
                Component.m_237113_("§a✦ New Zone"), b -> {
                    // The f_91074_ null check skips sending when there is no player, but m_7379_
                    // runs either way.
                    if (Minecraft.m_91087_().f_91074_ != null) Minecraft.m_91087_().f_91074_.f_108617_
                            .m_246623_("zone wand");
                    m_7379_();
                }).m_252987_(x, by, bw4, 20).m_253136_());
        m_142416_(Button.m_253074_(
                Component.m_237113_("§6$ Vars"), b -> Minecraft.m_91087_().m_91152_(new VariableScreen()))
                .m_252987_(x + bw4 + 3, by, bw4, 20).m_253136_());
        m_142416_(Button.m_253074_(
                Component.m_237113_("§d▶ Cuts"), b -> Minecraft.m_91087_().m_91152_(new CutsceneScreen()))
                .m_252987_(x + 2 * (bw4 + 3), by, bw4, 20).m_253136_());
        m_142416_(Button.m_253074_(
                Component.m_237113_("§7✖ Close"), b -> m_7379_())
                .m_252987_(x + 3 * (bw4 + 3), by, bw4, 20).m_253136_());

        // Filtering must come after the new search box exists, because filterZones reads its text.
        // It must also come before the detail buttons, which depend on the rechecked selected
        // index.
        filterZones();

        // Each lambda below captures z, the ZoneInfo as it was at rebuild time, so the buttons act
        // on that snapshot even if ClientZoneData changes later.
        if (selected >= 0 && selected < filtered.size()) {
            var z = filtered.get(selected);
            int rx = px + listW + 14, rw = pw - listW - 22, btnY = py + ph - 56;
            // The four detail buttons share rw with 3-pixel gaps. For example, rw 268 gives dbw
            // (268-9)/4 = 64.
            int dbw = (rw - 9) / 4;

            m_142416_(Button.m_253074_(Component.m_237113_("§a✎ Edit"),
                    b -> Minecraft.m_91087_().m_91152_(new ZoneEditScreen(z.name(), null, null)))
                    .m_252987_(rx, btnY, dbw, 18).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("§e➤ TP"), b -> {
                if (Minecraft.m_91087_().f_91074_ != null) Minecraft.m_91087_().f_91074_.f_108617_
                        .m_246623_("zone tp " + z.name());
                m_7379_();
            }).m_252987_(rx + dbw + 3, btnY, dbw, 18).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("§b⬇ Exp"), b -> {
                if (Minecraft.m_91087_().f_91074_ != null) Minecraft.m_91087_().f_91074_.f_108617_
                        .m_246623_("zone export " + z.name());
            }).m_252987_(rx + 2 * (dbw + 3), btnY, dbw, 18).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("§c✖ Del"), b -> {
                // The selection is cleared and the screen rebuilt straight away. Because the list
                // is refiltered from ClientZoneData, the zone stays listed until that data no
                // longer contains it.
                ModNetwork.sendToServer(new DeleteZonePacket(z.name()));
                selected = -1;
                rebuild();
            }).m_252987_(rx + 3 * (dbw + 3), btnY, dbw, 18).m_253136_());

            // Reset appears only for one-time zones that have already fired. It spans the full
            // detail width, one row above the detail buttons.
            if (z.oneTime() && z.triggeredCount() > 0) {
                m_142416_(Button.m_253074_(
                        Component.m_237113_("§e↺ Reset (" + z.triggeredCount() + ")"),
                        b -> ModNetwork.sendToServer(new ResetZonePacket(z.name())))
                        .m_252987_(rx, btnY - 22, rw, 18).m_253136_());
            }

            // The toggle resends every field from the snapshot with only enabled flipped. Its
            // label also comes from that snapshot.
            m_142416_(Button.m_253074_(
                    Component.m_237113_(z.enabled() ? "§aON" : "§cOFF"),
                    b -> ModNetwork.sendToServer(new UpdateZonePacket(z.name(),
                            !z.enabled(), z.oneTime(), z.silent(), z.stayInterval(), z.shape(),
                            z.cooldown(), z.enterActions(), z.exitActions(), z.stayActions(), z.conditions())))
                    .m_252987_(rx + rw - 30, py + 28, 30, 13).m_253136_());
        }
    }

    private void filterZones() {
        // Both the query and the zone names are lowercased, so matching is a case-insensitive
        // substring test. An empty query keeps every zone.
        String q = searchBox != null ? searchBox.m_94155_().toLowerCase() : "";
        // The selected name is read from the old list before it is cleared. Names are matched
        // exactly, so a zone that is filtered out leaves selected at -1. If names repeat, the last
        // match wins.
        String sel = selected >= 0 && selected < filtered.size() ? filtered.get(selected).name() : null;
        filtered.clear();
        for (var z : ClientZoneData.getZones())
            if (q.isEmpty() || z.name().toLowerCase().contains(q)) filtered.add(z);
        selected = -1; // the selection stays on the same zone, wherever the search puts it
        for (int i = 0; i < filtered.size(); i++) if (filtered.get(i).name().equals(sel)) selected = i;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        g.m_280509_(px, py, px + pw, py + ph, BG);
        drawBorder(g, px, py, pw, ph, BORDER);
        g.m_280509_(px + 1, py + 1, px + pw - 1, py + 3, CYAN);

        g.m_280137_(f_96547_, "§f§l◆ DalvaTec", px + pw / 2, py + 7, WHITE);

        int lx = px + 8, ly = py + 28, listH = ph - 64;
        g.m_280509_(lx - 1, py + 7, lx + listW + 1, py + 23, ACCENT);
        drawBorder(g, lx - 1, py + 7, listW + 2, 16, BORDER);
        g.m_280509_(lx - 1, ly - 1, lx + listW + 1, ly + listH + 1, PANEL);
        drawBorder(g, lx - 1, ly - 1, listW + 2, listH + 2, BORDER);

        // maxVis counts only whole rows. For example, ph 340 gives listH 276 and 10 rows, and end
        // stops the loop early when fewer zones remain.
        int maxVis = listH / ROW_H;
        int end = Math.min(filtered.size(), scroll + maxVis);

        if (filtered.isEmpty()) {
            g.m_280137_(f_96547_, "§8No zones found", lx + listW / 2, ly + listH / 2 - 4, DIM);
        }

        for (int i = scroll; i < end; i++) {
            var z = filtered.get(i);
            int ry = ly + (i - scroll) * ROW_H;
            boolean hov = mx >= lx && mx < lx + listW && my >= ry && my < ry + ROW_H;

            if (i == selected) {
                g.m_280509_(lx, ry, lx + listW, ry + ROW_H, SELECTED);
                g.m_280509_(lx, ry, lx + 2, ry + ROW_H, CYAN);
            } else if (hov) {
                g.m_280509_(lx, ry, lx + listW, ry + ROW_H, HOVER);
            }

            int dot = z.enabled() ? GREEN : RED;
            g.m_280509_(lx + 5, ry + 5, lx + 9, ry + 9, dot);

            g.m_280056_(f_96547_, z.name(), lx + 14, ry + 3, WHITE, false);

            // Tags row
            StringBuilder tags = new StringBuilder();
            if (z.oneTime()) tags.append("§e1x ");
            if (z.silent()) tags.append("§8♪ ");
            // A null shape is treated as BOX, and a non-BOX shape is shown only by its first
            // letter.
            String sh = z.shape() != null ? z.shape() : "BOX";
            if (!sh.equals("BOX")) tags.append("§d").append(sh.charAt(0)).append(" ");
            tags.append("§8").append(z.totalActions()).append("a");
            if (!z.conditions().isEmpty()) tags.append(" ").append(z.conditions().size()).append("c");

            g.m_280056_(f_96547_, tags.toString(), lx + 14, ry + 14, DIM, false);

            // No separator is drawn under the last visible row.
            if (i < end - 1) g.m_280509_(lx + 4, ry + ROW_H - 1, lx + listW - 4, ry + ROW_H, 0x18FFFFFF);
        }

        if (filtered.size() > maxVis && maxVis > 0) {
            // The thumb height is proportional to the visible share, with a minimum of 10. For
            // example, listH 276, 10 visible rows and 25 zones give 110 pixels. At the last scroll
            // position, 15, thumbY is ly+166, so the thumb ends flush with the bottom.
            int thumbH = Math.max(10, listH * maxVis / filtered.size());
            int thumbY = ly + (listH - thumbH) * scroll / Math.max(1, filtered.size() - maxVis);
            g.m_280509_(lx + listW - 2, ly, lx + listW, ly + listH, 0x10FFFFFF);
            g.m_280509_(lx + listW - 2, thumbY, lx + listW, thumbY + thumbH, 0x50FFFFFF);
        }

        // ═══ RIGHT: DETAILS ═══
        int rx = px + listW + 14, rw = pw - listW - 22;
        g.m_280509_(rx - 1, ly - 1, rx + rw + 1, ly + listH + 1, PANEL);
        drawBorder(g, rx - 1, ly - 1, rw + 2, listH + 2, BORDER);

        if (selected >= 0 && selected < filtered.size()) {
            renderDetails(g, filtered.get(selected), rx, ly, rw);
        } else {
            g.m_280137_(f_96547_, "§8◀ Select a zone", rx + rw / 2, ly + 30, DIM);
            g.m_280137_(f_96547_, "§8to view details", rx + rw / 2, ly + 44, DIM);
        }

        // Adds the plural "s" for every count other than 1, including 0.
        g.m_280056_(f_96547_, "§8" + filtered.size() + " zone" +
                (filtered.size() != 1 ? "s" : ""), px + 10, py + ph - 10, DIM, false);

        // Called after the panels are drawn, so whatever it draws lands on top of them.
        super.m_88315_(g, mx, my, pt);
    }

    private void renderDetails(GuiGraphics g, ClientZoneData.ZoneInfo z, int x, int y, int w) {
        // ty is a running y cursor advanced after each line. Optional lines such as the cooldown
        // push later lines down instead of overlapping them.
        int ty = y + 4;

        g.m_280056_(f_96547_, "§6§l" + z.name(), x + 4, ty, ORANGE, false);
        ty += 16;
        g.m_280509_(x + 4, ty, x + w - 4, ty + 1, BORDER);
        ty += 6;

        drawBadge(g, x + 4, ty, z.enabled() ? "ON" : "OFF", z.enabled() ? GREEN : RED);
        int bx = x + 34;
        // Badge positions use fixed offsets rather than measured text widths.
        if (z.oneTime()) { drawBadge(g, bx, ty, "1x", YELLOW); bx += 26; }
        if (z.silent()) { drawBadge(g, bx, ty, "♪", DIM); bx += 20; }
        String sh = z.shape() != null ? z.shape() : "BOX";
        drawBadge(g, bx, ty, sh, PURPLE);
        ty += 16;

        g.m_280056_(f_96547_, "§8Pos: §f" + z.minX() + "," + z.minY() + "," + z.minZ()
                + " → " + z.maxX() + "," + z.maxY() + "," + z.maxZ(), x + 4, ty, GRAY, false);
        ty += 11;
        g.m_280056_(f_96547_, "§8Size: §f" + z.sizeX() + "×" + z.sizeY() + "×" + z.sizeZ()
                + " = " + z.volume() + " blk", x + 4, ty, GRAY, false);
        ty += 11;

        if (z.cooldown() > 0) {
            // Whole seconds use integer division, so a cooldown of 50 shows "2s (50t)".
            g.m_280056_(f_96547_, "§8Cooldown: §f" + (z.cooldown() / 20) + "s (" + z.cooldown() + "t)",
                    x + 4, ty, GRAY, false);
            ty += 11;
        }
        ty += 3;
        g.m_280509_(x + 4, ty, x + w - 4, ty + 1, BORDER);
        ty += 6;

        drawActRow(g, x + 4, ty, "▶", "Enter", z.enterActions().size(), GREEN);
        ty += 12;
        drawActRow(g, x + 4, ty, "◀", "Exit", z.exitActions().size(), RED);
        ty += 12;
        drawActRow(g, x + 4, ty, "↻", "Stay", z.stayActions().size(), YELLOW);
        // The stay interval is shown beside the Stay count only when stay actions exist.
        if (!z.stayActions().isEmpty()) {
            g.m_280056_(f_96547_, "§8/" + z.stayInterval() + "t", x + 80, ty, DIM, false);
        }
        ty += 12;
        drawActRow(g, x + 4, ty, "✔", "Cond", z.conditions().size(), CYAN);
        ty += 16;

        if (z.oneTime()) {
            g.m_280056_(f_96547_, "§8⏳ Triggered: " + z.triggeredCount(), x + 4, ty, DIM, false);
        }
    }

    private void drawBadge(GuiGraphics g, int x, int y, String txt, int c) {
        // The width is the text width plus 3 pixels of padding on each side. The fill keeps c's
        // low 24 bits and sets the top byte to 0x30, so GREEN becomes 0x303FB950.
        int w = f_96547_.m_92895_(txt) + 6;
        g.m_280509_(x, y, x + w, y + 11, (c & 0xFFFFFF) | 0x30000000);
        g.m_280056_(f_96547_, txt, x + 3, y + 2, c, false);
    }

    private void drawActRow(GuiGraphics g, int x, int y, String icon, String label, int count, int color) {
        g.m_280056_(f_96547_, icon, x, y, color, false);
        g.m_280056_(f_96547_, label + ":", x + 12, y, GRAY, false);
        // The count sits in a fixed column 52 pixels in and is dimmed when it is zero.
        g.m_280056_(f_96547_, String.valueOf(count), x + 52,
                y, count > 0 ? WHITE : DIM, false);
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        int lx = px + 8, ly = py + 28, listH = ph - 64;
        if (mx >= lx && mx < lx + listW && my >= ly && my < ly + listH) {
            // Maps the click to a row. For example, a click 60 pixels below ly gives 60/26 = 2,
            // plus scroll.
            int idx = (int) ((my - ly) / ROW_H) + scroll;
            if (idx >= 0 && idx < filtered.size()) {
                // Clicking the already selected row with button 0 opens the editor. Any other
                // button on any row just selects that row and rebuilds.
                if (btn == 0 && idx == selected) {
                    Minecraft.m_91087_().m_91152_(new ZoneEditScreen(filtered.get(idx).name(), null, null));
                    return true;
                }
                selected = idx;
                rebuild();
                return true;
            }
        }
        // Clicks outside the list, or below its last zone, go on to the inherited handling, which
        // covers the buttons.
        return super.m_6375_(mx, my, btn);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        int maxVis = (ph - 64) / ROW_H;
        // A negative delta moves down one row, stopping where the last row is fully visible, and a
        // positive delta moves up, stopping at 0. The event is consumed wherever the mouse is.
        if (delta < 0) scroll = Math.min(scroll + 1, Math.max(0, filtered.size() - maxVis));
        else scroll = Math.max(0, scroll - 1);
        return true;
    }

    @Override
    public boolean m_7043_() { return false; }

    /**
     * Draws four 1-pixel strips along the inside edges of the rectangle from (x, y) to (x+w, y+h).
     * The corners are painted twice.
     */
    public static void drawBorder(GuiGraphics g, int x, int y, int w, int h, int c) {
        g.m_280509_(x, y, x + w, y + 1, c);
        g.m_280509_(x, y + h - 1, x + w, y + h, c);
        g.m_280509_(x, y, x + 1, y + h, c);
        g.m_280509_(x + w - 1, y, x + w, y + h, c);
    }
}
