/*
 * Provides a two-panel cutscene editor. The left panel lists cutscene names from
 * ClientCutsceneData, filtered by a search box. The right panel edits a local list of keyframes
 * for the selected cutscene. rebuild recreates the widgets after each state change. m_88315_ draws
 * the lists, highlights and scroll bar each frame, and m_6375_ and m_6050_ handle clicks and the
 * wheel using the same geometry. Keyframes stay in editKeyframes as KfEntry records and go to the
 * server only when Save or Play sends a SaveCutscenePacket, while New and Del send their packets
 * at once.
 */
package com.dalvatec.client;

import com.dalvatec.network.DeleteCutscenePacket;
import com.dalvatec.network.ModNetwork;
import com.dalvatec.network.PlayCutscenePacket;
import com.dalvatec.network.SaveCutscenePacket;
import com.dalvatec.zone.CutsceneManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CutsceneScreen extends Screen {

    /**
     * Panel rectangle, computed in m_7856_ and reused by every layout, hit-test and draw method so
     * widgets and hand-drawn rows line up.
     */
    private int px, py, pw, ph;
    private int leftW; // left panel width (cutscene list)

    /**
     * Index of the first visible row in the filtered cutscene list; kfScroll plays the same role
     * for editKeyframes.
     */
    private int scroll = 0;
    private int kfScroll = 0;
    /**
     * Index into getFilteredNames(), not into the full cutscene list, with -1 meaning none; it
     * must be recomputed whenever the filter changes.
     */
    private int selectedCs = -1;
    private String editingName = "";
    /**
     * Working copy of the selected cutscene's keyframes; edits here are not sent until doSave
     * runs.
     */
    private List<KfEntry> editKeyframes = new ArrayList<>();
    /**
     * 0 means smooth and any other value instant; it is stamped onto the next keyframe added or
     * set.
     */
    private int transitionType = 0;
    private boolean creatingNew = false;

    private EditBox searchBox, nameBox;
    private EditBox xBox, yBox, zBox, pitchBox, yawBox, durBox, actionBox;
    /**
     * Index of the keyframe whose values are loaded in the input boxes, or -1 so that the add
     * button appends instead of replacing.
     */
    private int editingKf = -1;

    private static final int ROW_H = 18;
    private static final int KF_ROW = 30;

    /**
     * Duration is counted in ticks and shown as seconds by dividing by 20; action is an optional
     * free-text string that may be empty but not null, since callers call isEmpty and trim on it.
     */
    record KfEntry(double x, double y, double z, float pitch, float yaw, int duration, int transition, String action) {}

    public CutsceneScreen() { super(Component.m_237113_("Cutscene Editor")); }

    @Override
    protected void m_7856_() {
        // The panel is at most 480 by 340 and keeps an 8-pixel margin on each side of smaller
        // windows; for a width of 400 this gives pw 384 and px 8.
        pw = Math.min(480, f_96543_ - 16);
        ph = Math.min(340, f_96544_ - 16);
        px = (f_96543_ - pw) / 2;
        py = (f_96544_ - ph) / 2;
        leftW = 130;
        rebuild();
    }

    /**
     * Recreates every widget from the screen fields, so each button handler changes state first
     * and then calls this to refresh labels, positions and row buttons.
     */
    private void rebuild() {
        m_169413_();

        int x = px + 8, y = py + 26;

        // Left panel: search
        String query = searchBox != null ? searchBox.m_94155_() : "";
        // The search text is read from the previous box before it is replaced, so filtering
        // survives each rebuild.
        searchBox = new EditBox(f_96547_, x, y, leftW - 4, 14, Component.m_237113_(""));
        searchBox.m_94199_(32); searchBox.m_94182_(false);
        // The text is set before the responder is attached, so restoring the query does not reset
        // scroll or selection.
        searchBox.m_94144_(query);
        searchBox.m_257771_(Component.m_237113_("§8⚲ Search..."));
        // On each search edit the list jumps to the top and the selection is looked up again by
        // name, becoming -1 if the edited cutscene is filtered out.
        searchBox.m_94151_(s -> { scroll = 0; selectedCs = editingName.isEmpty() ? -1 : getFilteredNames().indexOf(editingName); });
        m_142416_(searchBox);

        // Left panel: bottom buttons
        int by = py + ph - 28;
        // While creatingNew is set, the New and Del buttons are replaced by a name box with OK and
        // Cancel.
        if (creatingNew) {
            nameBox = new EditBox(f_96547_, x, by - 22, leftW - 4, 14, Component.m_237113_(""));
            nameBox.m_94199_(32);
            nameBox.m_257771_(Component.m_237113_("§8Name (a-z, 0-9, _)"));
            m_142416_(nameBox);
            int bw = (leftW - 6) / 2;
            m_142416_(Button.m_253074_(Component.m_237113_("§aOK"), b -> doCreateNew())
                    .m_252987_(x, by, bw, 16).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("§7Cancel"), b -> { creatingNew = false; rebuild(); })
                    .m_252987_(x + bw + 3, by, bw, 16).m_253136_());
        } else {
            int bw = (leftW - 6) / 2;
            m_142416_(Button.m_253074_(Component.m_237113_("§a+ New"), b -> { creatingNew = true; rebuild(); })
                    .m_252987_(x, by, bw, 16).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("§c✖ Del"), b -> doDeleteCs())
                    .m_252987_(x + bw + 3, by, bw, 16).m_253136_());
        }

        // Right panel: keyframe editor (only if cutscene selected)
        int rx = px + leftW + 16, rw = pw - leftW - 24;
        // The keyframe editor widgets exist only while a cutscene is selected; the box fields keep
        // their old objects otherwise.
        if (selectedCs >= 0) {
            buildKfEditor(rx, y, rw);
        }

        // Back
        m_142416_(Button.m_253074_(Component.m_237113_("§7◀ Back"), b ->
                Minecraft.m_91087_().m_91152_(new ZoneListScreen()))
                .m_252987_(px + pw - 58, py + ph - 28, 50, 20).m_253136_());
    }

    /**
     * Builds the keyframe input row, the transition, position and add buttons, Save and Play, and
     * one set of move, delete and edit buttons per visible keyframe row.
     */
    private void buildKfEditor(int rx, int y, int rw) {
        // Keyframe input fields near the bottom of the right panel
        int inputY = py + ph - 72;

        // X, Y and Z boxes are 42 wide with a 2 gap, and pitch, yaw and duration are 32 wide
        // stepped by 34, so the row spans 232 pixels.
        int fieldW = 42, gap = 2;
        int cx = rx;
        // Captures the old boxes before they are replaced; it stays null only on the first build,
        // when duration keeps its default of 40.
        EditBox[] typed = xBox == null ? null : new EditBox[]{xBox, yBox, zBox, pitchBox, yawBox, durBox, actionBox};
        xBox = new EditBox(f_96547_, cx, inputY, fieldW, 12, Component.m_237113_(""));
        xBox.m_94199_(10); xBox.m_257771_(Component.m_237113_("§8X")); m_142416_(xBox);
        cx += fieldW + gap;
        yBox = new EditBox(f_96547_, cx, inputY, fieldW, 12, Component.m_237113_(""));
        yBox.m_94199_(10); yBox.m_257771_(Component.m_237113_("§8Y")); m_142416_(yBox);
        cx += fieldW + gap;
        zBox = new EditBox(f_96547_, cx, inputY, fieldW, 12, Component.m_237113_(""));
        zBox.m_94199_(10); zBox.m_257771_(Component.m_237113_("§8Z")); m_142416_(zBox);
        cx += fieldW + gap;
        pitchBox = new EditBox(f_96547_, cx, inputY, 32, 12, Component.m_237113_(""));
        pitchBox.m_94199_(7); pitchBox.m_257771_(Component.m_237113_("§8P")); m_142416_(pitchBox);
        cx += 34;
        yawBox = new EditBox(f_96547_, cx, inputY, 32, 12, Component.m_237113_(""));
        yawBox.m_94199_(7); yawBox.m_257771_(Component.m_237113_("§8Yw")); m_142416_(yawBox);
        cx += 34;
        durBox = new EditBox(f_96547_, cx, inputY, 32, 12, Component.m_237113_(""));
        durBox.m_94199_(6); durBox.m_257771_(Component.m_237113_("§8Dur"));
        // A default duration of 40 ticks equals 2 seconds.
        durBox.m_94144_("40"); m_142416_(durBox);

        // Action row: transition type + action input + add button
        int btnY = inputY + 16;
        int bw = 40;

        // The label reflects the current transitionType, and clicking it flips between 0 and 1 and
        // rebuilds to update the label.
        m_142416_(Button.m_253074_(
                Component.m_237113_(transitionType == 0 ? "§aSMOOTH" : "§eINSTANT"),
                b -> { transitionType = transitionType == 0 ? 1 : 0; rebuild(); })
                .m_252987_(rx, btnY, 52, 14).m_253136_());

        // The action box fills the space between the 52-wide transition button plus gap and the 90
        // pixels taken by Pos and add; for rw 326 it is 180 wide.
        actionBox = new EditBox(f_96547_, rx + 56, btnY, rw - 56 - 90, 14, Component.m_237113_(""));
        actionBox.m_94199_(256);
        actionBox.m_257771_(Component.m_237113_("§8Action (optional)"));
        m_142416_(actionBox);

        // "Fill current position" button
        m_142416_(Button.m_253074_(Component.m_237113_("§b⌖ Pos"), b -> fillCurrentPos())
                .m_252987_(rx + rw - 86, btnY, bw - 2, 14).m_253136_());

        // Add/Edit keyframe button
        String addLabel = editingKf >= 0 ? "§e✔ Set" : "§a+ KF";
        m_142416_(Button.m_253074_(Component.m_237113_(addLabel), b -> doAddOrEditKf())
                .m_252987_(rx + rw - 44, btnY, 44, 14).m_253136_());

        // Save + Play at very bottom
        int saveBtnY = py + ph - 28;
        m_142416_(Button.m_253074_(Component.m_237113_("§a✔ Save"), b -> doSave())
                .m_252987_(rx, saveBtnY, 60, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("§d▶ Play"), b -> doPreview())
                .m_252987_(rx + 64, saveBtnY, 50, 20).m_253136_());

        // If editing an existing KF, load its values into fields
        if (editingKf >= 0 && editingKf < editKeyframes.size()) {
            KfEntry kf = editKeyframes.get(editingKf);
            xBox.m_94144_(fmt(kf.x)); yBox.m_94144_(fmt(kf.y)); zBox.m_94144_(fmt(kf.z));
            pitchBox.m_94144_(fmt(kf.pitch)); yawBox.m_94144_(fmt(kf.yaw));
            durBox.m_94144_(String.valueOf(kf.duration));
            actionBox.m_94144_(kf.action);
            // Cancel editing
            m_142416_(Button.m_253074_(Component.m_237113_("§7Cancel"), b -> {
                editingKf = -1;
                clearKfFields();
                rebuild();
            }).m_252987_(rx + 118, saveBtnY, 50, 20).m_253136_());
        }
        // What was typed stays when a button rebuilds the fields
        if (typed != null) {
            EditBox[] boxes = {xBox, yBox, zBox, pitchBox, yawBox, durBox, actionBox};
            for (int i = 0; i < boxes.length; i++) boxes[i].m_94144_(typed[i].m_94155_());
        }

        // Per-keyframe row buttons (▲ ▼ ✖ ✎)
        int listEnd = inputY - 4;
        // listStart equals py + 66, the same value renderKfList derives from ly + 22, and maxVis
        // is computed the same way so these buttons sit on the drawn rows; with ph 340 that is 198
        // pixels, or 6 rows of 30.
        int listStart = y + 40;
        int maxVis = (listEnd - listStart) / KF_ROW;
        int end = Math.min(editKeyframes.size(), kfScroll + maxVis);

        for (int i = kfScroll; i < end; i++) {
            final int idx = i;
            int ry = listStart + (i - kfScroll) * KF_ROW;
            int btnX = rx + rw - 44;

            // The first keyframe gets no up button and the last gets no down button, so swaps
            // never leave the list bounds.
            if (i > 0) {
                m_142416_(Button.m_253074_(Component.m_237113_("§8▲"), b -> {
                    swapKf(idx, idx - 1); rebuild();
                }).m_252987_(btnX, ry, 12, 12).m_253136_());
            }
            if (i < editKeyframes.size() - 1) {
                m_142416_(Button.m_253074_(Component.m_237113_("§8▼"), b -> {
                    swapKf(idx, idx + 1); rebuild();
                }).m_252987_(btnX + 14, ry, 12, 12).m_253136_());
            }
            m_142416_(Button.m_253074_(Component.m_237113_("§c✖"), b -> {
                // idx is an int, so this removes by position; editingKf is then cleared if it
                // pointed at the removed row, or shifted down by one if it pointed below it.
                editKeyframes.remove(idx);
                if (editingKf == idx) editingKf = -1;
                else if (editingKf > idx) editingKf--;
                rebuild();
            }).m_252987_(btnX + 28, ry, 14, 12).m_253136_());

            // Edit button
            m_142416_(Button.m_253074_(Component.m_237113_("§e✎"), b -> {
                // The values are loaded into the current boxes before rebuild, because rebuild
                // carries the old box text over to the new boxes.
                loadKfToFields(idx);
                rebuild();
            }).m_252987_(btnX - 16, ry, 14, 12).m_253136_());
        }
    }

    /**
     * Locale.US forces a dot separator and one decimal, so 12.345 becomes "12.3" and the text
     * parses back in doAddOrEditKf.
     */
    private static String fmt(double v) { return String.format(Locale.US, "%.1f", v); }

    /**
     * Fills the X, Y, Z, pitch and yaw boxes from f_91074_ when it is present and does nothing
     * otherwise; the boxes exist because only the editor's own button calls this.
     */
    private void fillCurrentPos() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            xBox.m_94144_(fmt(mc.f_91074_.m_20185_()));
            yBox.m_94144_(fmt(mc.f_91074_.m_20186_()));
            zBox.m_94144_(fmt(mc.f_91074_.m_20189_()));
            pitchBox.m_94144_(fmt(mc.f_91074_.m_146909_()));
            yawBox.m_94144_(fmt(mc.f_91074_.m_146908_()));
        }
    }

    private void loadKfToFields(int idx) {
        KfEntry kf = editKeyframes.get(idx);
        editingKf = idx;
        xBox.m_94144_(fmt(kf.x)); yBox.m_94144_(fmt(kf.y)); zBox.m_94144_(fmt(kf.z));
        pitchBox.m_94144_(fmt(kf.pitch)); yawBox.m_94144_(fmt(kf.yaw));
        durBox.m_94144_(String.valueOf(kf.duration));
        // Loading a keyframe also switches the transition toggle to that keyframe's value, so
        // setting it again keeps the transition unless the toggle is clicked.
        transitionType = kf.transition;
        actionBox.m_94144_(kf.action);
    }

    private void clearKfFields() {
        if (xBox != null) xBox.m_94144_(""); if (yBox != null) yBox.m_94144_(""); if (zBox != null) zBox.m_94144_("");
        if (pitchBox != null) pitchBox.m_94144_(""); if (yawBox != null) yawBox.m_94144_("");
        // Clearing resets duration to 40 rather than empty, matching the value a fresh editor
        // starts with.
        if (durBox != null) durBox.m_94144_("40");
        if (actionBox != null) actionBox.m_94144_("");
    }

    /**
     * Accepts a comma as the decimal separator, so " 12,5 " parses as 12.5.
     */
    private static String normalizeDecimal(String s) { return s.trim().replace(',', '.'); }

    /**
     * Parses all seven fields into one KfEntry; if any number fails to parse, nothing changes and
     * the fields keep their text.
     */
    private void doAddOrEditKf() {
        try {
            double kx = Double.parseDouble(normalizeDecimal(xBox.m_94155_()));
            double ky = Double.parseDouble(normalizeDecimal(yBox.m_94155_()));
            double kz = Double.parseDouble(normalizeDecimal(zBox.m_94155_()));
            float kp = Float.parseFloat(normalizeDecimal(pitchBox.m_94155_()));
            float kyw = Float.parseFloat(normalizeDecimal(yawBox.m_94155_()));
            int dur = Integer.parseInt(durBox.m_94155_().trim());
            String act = actionBox.m_94155_().trim();
            // Duration is clamped to at least 1 tick, so 0 or a negative entry becomes 1.
            KfEntry entry = new KfEntry(kx, ky, kz, kp, kyw, Math.max(1, dur), transitionType, act);

            // A valid editingKf means replace that entry and leave edit mode; otherwise the entry
            // is appended.
            if (editingKf >= 0 && editingKf < editKeyframes.size()) {
                editKeyframes.set(editingKf, entry);
                editingKf = -1;
            } else {
                editKeyframes.add(entry);
            }
            clearKfFields();
            rebuild();
        } catch (NumberFormatException ignored) {}
    }

    /**
     * Out-of-range indexes are ignored, and editingKf follows the entry it pointed at, so the edit
     * highlight moves with the row.
     */
    private void swapKf(int from, int to) {
        if (from < 0 || to < 0 || from >= editKeyframes.size() || to >= editKeyframes.size()) return;
        KfEntry tmp = editKeyframes.get(from);
        editKeyframes.set(from, editKeyframes.get(to));
        editKeyframes.set(to, tmp);
        if (editingKf == from) editingKf = to; else if (editingKf == to) editingKf = from;
    }

    private void doCreateNew() {
        if (nameBox == null) return;
        String name = nameBox.m_94155_().trim();
        // Names must be non-empty and use only letters, digits and underscores; anything else is
        // silently rejected and the name box stays open.
        if (name.isEmpty() || !name.matches("[a-zA-Z0-9_]+")) return;
        editingName = name;
        editKeyframes.clear();
        editingKf = -1;
        creatingNew = false;
        List<CutsceneManager.Keyframe> kfs = new ArrayList<>();
        // An empty keyframe list is sent under the new name right away, before any keyframe is
        // added.
        ModNetwork.sendToServer(new SaveCutscenePacket(name, kfs));
        selectedCs = -1;
        var names = getFilteredNames();
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equals(name)) { selectedCs = i; break; }
        }
        // If the name is not yet in the filtered list, the selection points one past its end,
        // which is still non-negative, so rebuild builds the keyframe editor.
        if (selectedCs < 0) selectedCs = names.size();
        rebuild();
    }

    private void doDeleteCs() {
        var names = getFilteredNames();
        // The index is checked against the current filtered list, so Del with no selection or a
        // stale index does nothing.
        if (selectedCs < 0 || selectedCs >= names.size()) return;
        String name = names.get(selectedCs);
        ModNetwork.sendToServer(new DeleteCutscenePacket(name));
        selectedCs = -1;
        editingName = "";
        editKeyframes.clear();
        editingKf = -1;
        rebuild();
    }

    /**
     * Converts the working keyframes to CutsceneManager.Keyframe in list order and sends them all
     * under editingName; nothing is sent when no cutscene is being edited.
     */
    private void doSave() {
        if (editingName.isEmpty()) return;
        List<CutsceneManager.Keyframe> kfs = new ArrayList<>();
        for (KfEntry e : editKeyframes)
            kfs.add(new CutsceneManager.Keyframe(e.x, e.y, e.z, e.pitch, e.yaw, e.duration, e.transition, e.action));
        ModNetwork.sendToServer(new SaveCutscenePacket(editingName, kfs));
    }

    private void doPreview() {
        if (editingName.isEmpty()) return;
        // The save packet is sent ahead of the play packet, so the play request follows the
        // current local edits.
        doSave();
        ModNetwork.sendToServer(new PlayCutscenePacket(editingName));
    }

    /**
     * Case-insensitive substring match against each cutscene name, in ClientCutsceneData order; an
     * empty query or no search box yet returns every name.
     */
    private List<String> getFilteredNames() {
        String q = searchBox != null ? searchBox.m_94155_().toLowerCase() : "";
        List<String> result = new ArrayList<>();
        for (var cs : ClientCutsceneData.getCutscenes()) {
            if (!q.isEmpty() && !cs.name().toLowerCase().contains(q)) continue;
            result.add(cs.name());
        }
        return result;
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // Background and panels are drawn first and the widgets last through the superclass call,
        // so buttons appear on top of the hand-drawn rows.
        this.m_280273_(g);

        // ===== BACKGROUND =====
        g.m_280509_(px, py, px + pw, py + ph, ZoneListScreen.BG);
        ZoneListScreen.drawBorder(g, px, py, pw, ph, ZoneListScreen.BORDER);
        g.m_280509_(px + 1, py + 1, px + pw - 1, py + 3, ZoneListScreen.PURPLE);
        g.m_280137_(f_96547_, "§f§l▶ Cutscene Editor", px + pw / 2, py + 8, ZoneListScreen.WHITE);

        // ===== LEFT PANEL: Cutscene list =====
        int lx = px + 8, ly = py + 44;
        int listH = ph - 80;
        g.m_280509_(lx - 1, ly - 1, lx + leftW + 1, ly + listH + 1, ZoneListScreen.PANEL);
        ZoneListScreen.drawBorder(g, lx - 1, ly - 1, leftW + 2, listH + 2, ZoneListScreen.BORDER);

        var names = getFilteredNames();
        // With ph 340 the list is 260 pixels tall, giving 14 visible rows of 18.
        int maxVis = listH / ROW_H;
        int end = Math.min(names.size(), scroll + maxVis);

        if (names.isEmpty()) {
            g.m_280137_(f_96547_, "§8No cutscenes", lx + leftW / 2, ly + listH / 2 - 4, ZoneListScreen.DIM);
        }

        for (int i = scroll; i < end; i++) {
            String name = names.get(i);
            int ry = ly + (i - scroll) * ROW_H;
            // The hover test uses the same row bounds as m_6375_, so the highlighted row is the
            // one a click selects.
            boolean hov = mx >= lx && mx < lx + leftW && my >= ry && my < ry + ROW_H;
            if (i == selectedCs) {
                g.m_280509_(lx, ry, lx + leftW, ry + ROW_H, ZoneListScreen.SELECTED);
                g.m_280509_(lx, ry, lx + 2, ry + ROW_H, ZoneListScreen.PURPLE);
            } else if (hov) g.m_280509_(lx, ry, lx + leftW, ry + ROW_H, ZoneListScreen.HOVER);

            var cs = ClientCutsceneData.byName(name);
            int kfCount = cs != null ? cs.keyframes().size() : 0;
            // The left list shows whole seconds only, so 45 ticks reads as "2s".
            int totalDur = cs != null ? cs.totalDuration() : 0;
            g.m_280056_(f_96547_, name, lx + 6, ry + 2, ZoneListScreen.WHITE, false);
            g.m_280056_(f_96547_, "§8" + kfCount + "kf " + (totalDur / 20) + "s", lx + 6, ry + 10, ZoneListScreen.DIM, false);

            // A separator line is drawn under each visible row except the last.
            if (i < end - 1)
                g.m_280509_(lx + 4, ry + ROW_H - 1, lx + leftW - 4, ry + ROW_H, 0x18FFFFFF);
        }

        // ===== RIGHT PANEL: Keyframe list + editor =====
        int rx = px + leftW + 16, rw = pw - leftW - 24;

        g.m_280509_(rx - 1, ly - 1, rx + rw + 1, ly + listH + 1, ZoneListScreen.PANEL);
        ZoneListScreen.drawBorder(g, rx - 1, ly - 1, rw + 2, listH + 2, ZoneListScreen.BORDER);

        // The placeholder covers both no selection and a selection index the current filter no
        // longer reaches.
        if (selectedCs < 0 || selectedCs >= names.size()) {
            g.m_280137_(f_96547_, "§8◀ Select a cutscene", rx + rw / 2, ly + 30, ZoneListScreen.DIM);
            g.m_280137_(f_96547_, "§8or create a new one", rx + rw / 2, ly + 44, ZoneListScreen.DIM);
        } else {
            // Render keyframe list
            renderKfList(g, rx, ly, rw, listH, mx, my);
        }

        super.m_88315_(g, mx, my, pt);
    }

    /**
     * Draws the header, the total time and one two-line row per visible keyframe, with start times
     * accumulated from the durations of earlier keyframes.
     */
    private void renderKfList(GuiGraphics g, int rx, int ry, int rw, int rh, int mx, int my) {
        // Header
        g.m_280056_(f_96547_, "§d§l" + editingName, rx + 4, ry + 2, ZoneListScreen.PURPLE, false);

        // Total duration
        int totalDur = 0;
        for (var kf : editKeyframes) totalDur += kf.duration;
        // Ticks are split into seconds and hundredths, each leftover tick being 5 hundredths; 45
        // ticks gives 2 and 5 times 5 = 25, shown as "2.25s".
        g.m_280056_(f_96547_, "§8" + editKeyframes.size() + " keyframes  " + (totalDur / 20) + "." + String.format("%02d", totalDur % 20 * 5) + "s",
                rx + 4, ry + 12, ZoneListScreen.DIM, false);

        int listStart = ry + 22;
        int inputY = py + ph - 72;
        int listEnd = inputY - 4;
        int maxVis = (listEnd - listStart) / KF_ROW;

        if (editKeyframes.isEmpty()) {
            g.m_280137_(f_96547_, "§8No keyframes yet", rx + rw / 2, listStart + 20, ZoneListScreen.DIM);
            g.m_280137_(f_96547_, "§8Use ⌖ Pos then + KF", rx + rw / 2, listStart + 34, ZoneListScreen.DIM);
            return;
        }

        int end = Math.min(editKeyframes.size(), kfScroll + maxVis);
        int timeAcc = 0;
        // Durations of rows scrolled past are summed first, so with durations 40 and 20 and
        // kfScroll 1 the first visible row starts at 2.0s.
        for (int i = 0; i < kfScroll && i < editKeyframes.size(); i++)
            timeAcc += editKeyframes.get(i).duration;

        for (int i = kfScroll; i < end; i++) {
            var kf = editKeyframes.get(i);
            int ky = listStart + (i - kfScroll) * KF_ROW;

            // Selected KF highlight
            if (i == editingKf) {
                g.m_280509_(rx + 2, ky - 1, rx + rw - 2, ky + KF_ROW - 1, 0x30D2A8FF);
            } else if ((i - kfScroll) % 2 == 1) {
                g.m_280509_(rx + 2, ky, rx + rw - 2, ky + KF_ROW, 0x08FFFFFF);
            }

            // Row 1: keyframe number + transition badge + position
            String transStr = kf.transition == 0 ? "§aSM" : "§eIN";
            g.m_280056_(f_96547_, "§8#" + (i + 1) + " " + transStr, rx + 4, ky + 2, ZoneListScreen.DIM, false);

            String posStr = String.format("§f%.0f §8%.0f §f%.0f", kf.x, kf.y, kf.z);
            g.m_280056_(f_96547_, posStr, rx + 40, ky + 2, ZoneListScreen.WHITE, false);

            // Row 2: rotation + duration + time accumulated
            String rotStr = String.format("§8R:§f%.0f/%.0f", kf.pitch, kf.yaw);
            g.m_280056_(f_96547_, rotStr, rx + 4, ky + 14, ZoneListScreen.GRAY, false);

            float timeSec = timeAcc / 20f;
            g.m_280056_(f_96547_, String.format("§8%.1fs §e%dt", timeSec, kf.duration),
                    rx + 80, ky + 14, ZoneListScreen.YELLOW, false);

            // Action, if present (row 2, right side)
            if (!kf.action.isEmpty()) {
                // Actions longer than 12 characters are cut to the first 12 followed by "..".
                String actDisplay = kf.action.length() > 12 ? kf.action.substring(0, 12) + ".." : kf.action;
                g.m_280056_(f_96547_, "§b→" + actDisplay, rx + 150, ky + 14, ZoneListScreen.CYAN, false);
            }

            timeAcc += kf.duration;
        }

        // Scroll bar for keyframes
        if (editKeyframes.size() > maxVis && maxVis > 0) {
            // Thumb height is proportional to the visible share, at least 8 pixels; with a
            // 198-pixel span, 6 visible rows and 12 keyframes it is 99, and at kfScroll 6 its
            // offset is (198 - 99) * 6 / 6 = 99.
            int thumbH = Math.max(8, (listEnd - listStart) * maxVis / editKeyframes.size());
            int thumbY = listStart + (listEnd - listStart - thumbH) * kfScroll / Math.max(1, editKeyframes.size() - maxVis);
            g.m_280509_(rx + rw - 3, listStart, rx + rw - 1, listEnd, 0x10FFFFFF);
            g.m_280509_(rx + rw - 3, thumbY, rx + rw - 1, thumbY + thumbH, 0x50FFFFFF);
        }
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        int lx = px + 8, ly = py + 44;
        int listH = ph - 80;

        // Left panel: cutscene list click
        if (mx >= lx && mx < lx + leftW && my >= ly && my < ly + listH) {
            var names = getFilteredNames();
            int idx = (int) ((my - ly) / ROW_H) + scroll;
            if (idx >= 0 && idx < names.size()) {
                selectedCs = idx;
                editingName = names.get(idx);
                editingKf = -1;
                // Selecting a cutscene reloads its keyframes from ClientCutsceneData, discarding
                // unsaved local edits, and resets the keyframe scroll.
                loadCutsceneData(editingName);
                kfScroll = 0;
                rebuild();
                return true;
            }
        }
        return super.m_6375_(mx, my, btn);
    }

    /**
     * Copies the client cutscene's keyframes into KfEntry records; an unknown name leaves the list
     * empty.
     */
    private void loadCutsceneData(String name) {
        editKeyframes.clear();
        var cs = ClientCutsceneData.byName(name);
        if (cs != null) {
            for (var kf : cs.keyframes()) {
                editKeyframes.add(new KfEntry(kf.x(), kf.y(), kf.z(),
                        kf.pitch(), kf.yaw(),
                        kf.durationTicks(),
                        kf.transition(), kf.action()));
            }
        }
    }

    /**
     * A negative delta scrolls down by one row and a positive one scrolls up, clamped so the last
     * row never leaves the bottom of the view.
     */
    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        int lx = px + 8, ly = py + 44;
        int listH = ph - 80;

        // Left panel scroll
        if (mx >= lx && mx < lx + leftW) {
            var names = getFilteredNames();
            int maxVis = listH / ROW_H;
            // Only scroll changes here with no rebuild, because the left list rows are drawn in
            // m_88315_ and hit-tested in m_6375_.
            if (delta < 0) scroll = Math.min(scroll + 1, Math.max(0, names.size() - maxVis));
            else scroll = Math.max(0, scroll - 1);
            return true;
        }

        // Right panel scroll
        int rx = px + leftW + 16;
        // Everything right of the left panel's inner edge scrolls the keyframe list.
        if (mx >= rx) {
            int inputY = py + ph - 72;
            int listEnd = inputY - 4;
            int listStart = ly + 22;
            int maxVis = (listEnd - listStart) / KF_ROW;
            if (delta < 0) kfScroll = Math.min(kfScroll + 1, Math.max(0, editKeyframes.size() - maxVis));
            else kfScroll = Math.max(0, kfScroll - 1);
            // A rebuild is needed because each keyframe row's buttons are placed from kfScroll
            // when they are built.
            rebuild();
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }
}
