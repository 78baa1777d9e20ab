/*
 * Browses and edits string key-value variables from ClientVarData in two scopes, global and
 * player, switched by two tab buttons. filterVars rebuilds the filtered list from the current
 * scope and the search text; rendering draws that list with a scroll offset, and clicking a row
 * loads its key and value into the input boxes. The tick and cross buttons send a SetVarPacket or
 * DeleteVarPacket tagged "global" or "player" to the server. The scroll, selected and filtered
 * fields are shared by rendering, mouse handling and the action methods, and filterVars runs only
 * on rebuild and on search edits.
 */
package com.dalvatec.client;

import com.dalvatec.network.DeleteVarPacket;
import com.dalvatec.network.ModNetwork;
import com.dalvatec.network.SetVarPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class VariableScreen extends Screen {
    private int px, py, pw, ph;
    private int scroll = 0;
    private boolean showGlobal = true; // toggle between Global and Player vars
    private EditBox keyBox, valueBox, searchBox;
    /**
     * Holds entries of the scope map in its iteration order; selected and scroll are indices into
     * this list.
     */
    private List<Map.Entry<String, String>> filtered = new ArrayList<>();
    /**
     * -1 means no row is selected.
     */
    private int selected = -1;
    private static final int ROW_H = 18;

    public VariableScreen() {
        super(Component.m_237113_("Variables"));
    }

    @Override
    protected void m_7856_() {
        // The panel is at most 420 by 300 and shrinks to keep a 10 pixel margin on each side in
        // small windows.
        pw = Math.min(420, f_96543_ - 20);
        ph = Math.min(300, f_96544_ - 20);
        px = (f_96543_ - pw) / 2;
        py = (f_96544_ - ph) / 2;
        rebuild();
    }

    private void rebuild() {
        m_169413_();
        int x = px + 8, y = py + 8;
        // Half the inner width for each tab, e.g. pw 420 gives hw = 200 and the second tab starts
        // at x + 204.
        int hw = (pw - 20) / 2;

        // Tab toggle: Global / Player
        m_142416_(Button.m_253074_(
            Component.m_237113_(showGlobal ? "§a§l⌂ Global" : "§8⌂ Global"),
            b -> { showGlobal = true; scroll = 0; selected = -1; rebuild(); })
            .m_252987_(x, y, hw, 18).m_253136_());
        // Both tabs reset scroll and selection, since those indices point into the other scope's
        // list.
        m_142416_(Button.m_253074_(
            Component.m_237113_(!showGlobal ? "§b§l☺ Player" : "§8☺ Player"),
            b -> { showGlobal = false; scroll = 0; selected = -1; rebuild(); })
            .m_252987_(x + hw + 4, y, hw, 18).m_253136_());

        y += 24;

        // Search
        searchBox = new EditBox(f_96547_, x, y, pw - 16, 14, Component.m_237113_(""));
        searchBox.m_94199_(64);
        searchBox.m_257771_(Component.m_237113_("§8⚲ Search variables..."));
        // Every edit of the search text moves back to the top of the list and refilters.
        searchBox.m_94151_(s -> { scroll = 0; filterVars(); });
        m_142416_(searchBox);
        y += 20;

        // Key/Value input row
        int inputW = (pw - 28) / 2;
        keyBox = new EditBox(f_96547_, x, y, inputW, 14, Component.m_237113_(""));
        keyBox.m_94199_(64);
        keyBox.m_257771_(Component.m_237113_("§8Key"));
        m_142416_(keyBox);

        // The value box is 50 pixels narrower than the key box to leave room for the two action
        // buttons on the right.
        valueBox = new EditBox(f_96547_, x + inputW + 4, y, inputW - 50, 14, Component.m_237113_(""));
        valueBox.m_94199_(256);
        valueBox.m_257771_(Component.m_237113_("§8Value"));
        m_142416_(valueBox);

        m_142416_(Button.m_253074_(Component.m_237113_("§a✔"), b -> setVariable())
            .m_252987_(x + pw - 68, y, 24, 14).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("§c✖"), b -> deleteVariable())
            .m_252987_(x + pw - 40, y, 24, 14).m_253136_());

        y += 20;

        // The search box was just recreated empty, so every rebuild, including a tab switch,
        // filters with an empty query.
        filterVars();

        // Bottom bar
        int by = py + ph - 26;
        int bw = (pw - 16) / 2;
        m_142416_(Button.m_253074_(Component.m_237113_("§7◀ Zones"),
            b -> Minecraft.m_91087_().m_91152_(new ZoneListScreen()))
            .m_252987_(x, by, bw, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("§7Close"),
            b -> m_7379_()).m_252987_(x + bw + 4, by, bw, 20).m_253136_());
    }

    private void filterVars() {
        Map<String, String> src = showGlobal ? ClientVarData.getGlobal() : ClientVarData.getPlayer();
        // Matching is case-insensitive against the key or the value; an empty query keeps every
        // entry.
        String q = searchBox != null ? searchBox.m_94155_().toLowerCase() : "";
        filtered.clear();
        for (var e : src.entrySet()) {
            if (!q.isEmpty() && !e.getKey().toLowerCase().contains(q) &&
                !e.getValue().toLowerCase().contains(q)) continue;
            filtered.add(e);
        }
        // Keeps the selection inside a shrunken list; an empty list sets it to -1.
        if (selected >= filtered.size()) selected = filtered.size() - 1;
    }

    private void setVariable() {
        if (keyBox == null || valueBox == null) return;
        String key = keyBox.m_94155_().trim();
        String value = valueBox.m_94155_().trim();
        // An empty key is ignored, but an empty value is sent as it is.
        if (key.isEmpty()) return;

        String scope = showGlobal ? "global" : "player";
        ModNetwork.sendToServer(new SetVarPacket(scope, key, value));

        // Clear inputs
        keyBox.m_94144_("");
        valueBox.m_94144_("");
    }

    private void deleteVariable() {
        if (keyBox == null) return;
        String key = keyBox.m_94155_().trim();
        // Text in the key box takes priority; the selected row's key is used only when the box is
        // blank.
        if (key.isEmpty() && selected >= 0 && selected < filtered.size()) {
            key = filtered.get(selected).getKey();
        }
        if (key.isEmpty()) return;

        String scope = showGlobal ? "global" : "player";
        ModNetwork.sendToServer(new DeleteVarPacket(scope, key));
        selected = -1;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);

        g.m_280509_(px, py, px + pw, py + ph, ZoneListScreen.BG);
        ZoneListScreen.drawBorder(g, px, py, pw, ph, ZoneListScreen.BORDER);

        g.m_280137_(f_96547_, "§l§6$ Variables", px + pw / 2, py - 12, ZoneListScreen.YELLOW);

        // Tab indicator line
        int hw = (pw - 20) / 2;
        int ulX = showGlobal ? px + 8 : px + 12 + hw;
        int ulY = py + 26;
        g.m_280509_(ulX, ulY, ulX + hw, ulY + 2, showGlobal ? ZoneListScreen.GREEN : ZoneListScreen.CYAN);

        // List area
        int lx = px + 8, ly = py + 72;
        // The list starts at py + 72, below the tabs, search and input rows, and its height leaves
        // room for the bottom bar.
        int lh = ph - 106;
        g.m_280509_(lx - 1, ly - 1, lx + pw - 15, ly + lh + 1, ZoneListScreen.PANEL);
        ZoneListScreen.drawBorder(g, lx - 1, ly - 1, pw - 14, lh + 2, ZoneListScreen.BORDER);

        // Column headers
        g.m_280056_(f_96547_, "§8Key", lx + 4, ly + 2, ZoneListScreen.GRAY, false);
        g.m_280056_(f_96547_, "§8Value", lx + (pw - 16) / 2, ly + 2, ZoneListScreen.GRAY, false);
        g.m_280509_(lx, ly + 12, lx + pw - 16, ly + 13, ZoneListScreen.BORDER);

        // Rows that fit below the 14 pixel header, e.g. ph 300 gives lh 194 and (194 - 14) / 18 =
        // 10 rows.
        int maxVis = (lh - 14) / ROW_H;
        int end = Math.min(filtered.size(), scroll + maxVis);
        int listW = pw - 16;

        if (filtered.isEmpty()) {
            g.m_280137_(f_96547_, "§8No variables", px + pw / 2, ly + lh / 2 - 4, ZoneListScreen.GRAY);
        }

        for (int i = scroll; i < end; i++) {
            var e = filtered.get(i);
            int ry = ly + 14 + (i - scroll) * ROW_H;
            boolean hov = mx >= lx && mx < lx + listW && my >= ry && my < ry + ROW_H;

            if (i == selected) g.m_280509_(lx, ry, lx + listW, ry + ROW_H, ZoneListScreen.SELECTED);
            else if (hov) g.m_280509_(lx, ry, lx + listW, ry + ROW_H, ZoneListScreen.HOVER);

            // Key (cyan)
            String key = e.getKey();
            if (key.length() > 20) key = key.substring(0, 20) + "..";
            g.m_280056_(f_96547_, "§b" + key, lx + 4, ry + 4, ZoneListScreen.CYAN, false);

            // Value (white for strings, gold for numbers)
            String val = e.getValue();
            if (val.length() > 24) val = val.substring(0, 24) + "..";
            int valColor = ZoneListScreen.WHITE;
            // Numbers show yellow, "true" green and "false" red, with the boolean checks applied
            // last; the tests use the full value, not the shortened text.
            try { Double.parseDouble(e.getValue()); valColor = ZoneListScreen.YELLOW; } catch (Exception ignored) {}
            if (e.getValue().equals("true")) valColor = ZoneListScreen.GREEN;
            if (e.getValue().equals("false")) valColor = ZoneListScreen.RED;
            g.m_280056_(f_96547_, val, lx + listW / 2, ry + 4, valColor, false);

            // A faint divider is drawn under every visible row except the last.
            if (i < end - 1) g.m_280509_(lx + 4, ry + ROW_H - 1, lx + listW - 4, ry + ROW_H, 0x20FFFFFF);
        }

        // Scrollbar
        if (filtered.size() > maxVis) {
            int barH = lh - 14;
            // The thumb is proportional but at least 8 pixels, e.g. barH 180, 10 visible rows and
            // 30 entries give 60; scroll 10 of the maximum 20 then puts it (180 - 60) * 10 / 20 =
            // 60 pixels down.
            int thumbH = Math.max(8, barH * maxVis / filtered.size());
            int thumbY = ly + 14 + (barH - thumbH) * scroll / Math.max(1, filtered.size() - maxVis);
            g.m_280509_(lx + listW - 3, thumbY, lx + listW, thumbY + thumbH, 0x40FFFFFF);
        }

        // Count
        String scope = showGlobal ? "global" : "player";
        g.m_280056_(f_96547_, "§8" + filtered.size() + " " + scope + " vars", px + 10, py + ph - 10, ZoneListScreen.GRAY, false);

        super.m_88315_(g, mx, my, pt);
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        int lx = px + 8, ly = py + 72 + 14;
        int listW = pw - 16;
        // ph - 120 equals render's lh - 14, so the clickable rows match the drawn ones.
        int maxVis = (ph - 120) / ROW_H;

        if (mx >= lx && mx < lx + listW && my >= ly && my < ly + maxVis * ROW_H) {
            // The row comes from the vertical offset plus scroll, e.g. 40 pixels below ly with
            // scroll 3 gives 40 / 18 = 2, so index 5.
            int idx = (int)((my - ly) / ROW_H) + scroll;
            if (idx >= 0 && idx < filtered.size()) {
                selected = idx;
                // Populate input fields with selected var
                var e = filtered.get(idx);
                if (keyBox != null) keyBox.m_94144_(e.getKey());
                if (valueBox != null) valueBox.m_94144_(e.getValue());
                return true;
            }
        }
        return super.m_6375_(mx, my, btn);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        int maxVis = (ph - 120) / ROW_H;
        // Each wheel event moves one row whatever the size of delta, clamped between 0 and the
        // last full page, and the mouse position is not checked.
        if (delta < 0) scroll = Math.min(scroll + 1, Math.max(0, filtered.size() - maxVis));
        else scroll = Math.max(0, scroll - 1);
        return true;
    }

    @Override public boolean m_7043_() { return false; }
}
