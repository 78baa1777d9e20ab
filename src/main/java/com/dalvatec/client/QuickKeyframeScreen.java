/*
 * Captures the player's position and rotation once, when the screen is constructed, and lets the
 * user append them as a keyframe to a cutscene. rebuild lays out either a name field, when
 * ClientCutsceneData lists no cutscenes, or up to eight selector buttons in two rows of four, then
 * a duration box, a transition toggle and an add button. doAddKeyframe copies the chosen
 * cutscene's existing keyframes, appends the captured one and sends the whole list to the server
 * in one SaveCutscenePacket. The render method repeats rebuild's vertical offsets so its labels
 * line up with the widgets.
 */
package com.dalvatec.client;

import com.dalvatec.network.ModNetwork;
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

public class QuickKeyframeScreen extends Screen {
    private int px, py, pw, ph;
    private EditBox durBox, csNameBox;
    /**
     * Only 0 or 1: 0 is labelled SM and reported as smooth, 1 is labelled IN and reported as
     * instant.
     */
    private int transition = 0;
    /**
     * Index into ClientCutsceneData.getNames(); -1 means nothing is chosen yet, and then the add
     * button does nothing.
     */
    private int selectedCs = -1;
    /**
     * These are final, so moving after the screen opens does not change the keyframe; without a
     * player they all stay 0.
     */
    private final double capturedX, capturedY, capturedZ;
    private final float capturedPitch, capturedYaw;

    public QuickKeyframeScreen() {
        super(Component.m_237113_("Quick Keyframe"));
        // Capture position frozen at open time
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            capturedX = mc.f_91074_.m_20185_();
            capturedY = mc.f_91074_.m_20186_();
            capturedZ = mc.f_91074_.m_20189_();
            capturedPitch = mc.f_91074_.m_146909_();
            capturedYaw = mc.f_91074_.m_146908_();
        } else {
            capturedX = capturedY = capturedZ = 0;
            capturedPitch = capturedYaw = 0;
        }
    }

    @Override protected void m_7856_() {
        pw = 220; ph = 150;
        // Centres the fixed 220 by 150 panel, e.g. a screen width of 400 gives px = (400 - 220) /
        // 2 = 90.
        px = (f_96543_ - pw) / 2; py = (f_96544_ - ph) / 2;
        rebuild();
    }

    private void rebuild() {
        // What was typed stays when a button rebuilds the fields
        String dur = durBox != null ? durBox.m_94155_() : "40", csName = csNameBox != null ? csNameBox.m_94155_() : "";
        m_169413_();
        int x = px + 8, y = py + 22;
        var names = ClientCutsceneData.getNames();

        // If cutscenes exist, show selector + add-to-existing
        // If none, show a name field to create new
        if (names.isEmpty()) {
            csNameBox = new EditBox(f_96547_, x, y, pw - 16, 14, Component.m_237113_(""));
            csNameBox.m_94199_(32); csNameBox.m_94144_(csName);
            csNameBox.m_257771_(Component.m_237113_("§8New cutscene name"));
            m_142416_(csNameBox);
        } else {
            // Splits the row among at most four buttons, e.g. three names give bw = 204 / 3 = 68,
            // and each button is drawn 67 wide to leave a 1 pixel gap.
            int bw = (pw - 16) / Math.min(names.size(), 4);
            for (int i = 0; i < Math.min(names.size(), 4); i++) {
                // The loop index is copied into a local so the click lambda can capture it.
                int idx = i;
                String name = names.get(i);
                boolean sel = idx == selectedCs;
                String label = (sel ? "§a§l" : "§7") + name;
                // The length check counts the formatting prefix too, so a long name keeps fewer
                // than 14 of its own characters before the "..".
                if (label.length() > 14) label = label.substring(0, 14) + "..";
                m_142416_(Button.m_253074_(Component.m_237113_(label), b -> {
                    selectedCs = idx; rebuild();
                }).m_252987_(x + i * bw, y, bw - 1, 14).m_253136_());
            }
            // Row 2 if more than 4
            if (names.size() > 4) {
                // Only names at positions 4 to 7 get a second-row button; names after the eighth
                // get none.
                for (int i = 4; i < Math.min(names.size(), 8); i++) {
                    int idx = i; String name = names.get(i);
                    boolean sel = idx == selectedCs;
                    String label = (sel ? "§a§l" : "§7") + name;
                    if (label.length() > 14) label = label.substring(0, 14) + "..";
                    // The second row divides its width by the names past the fourth only, e.g. six
                    // names give 204 / 2 = 102.
                    int bw2 = (pw - 16) / Math.min(names.size() - 4, 4);
                    m_142416_(Button.m_253074_(Component.m_237113_(label), b -> {
                        selectedCs = idx; rebuild();
                    }).m_252987_(x + (i - 4) * bw2, y + 16, bw2 - 1, 14).m_253136_());
                }
            }
        }

        // Moves below one selector row, or two when there are more than four names; the single
        // name field uses the 20 pixel step as well.
        y += (names.size() > 4 ? 36 : 20);

        // Duration + transition
        durBox = new EditBox(f_96547_, x + 60, y, 40, 14, Component.m_237113_(""));
        // Accepts at most six characters; the typed text is restored from the value saved at the
        // top of rebuild.
        durBox.m_94199_(6); durBox.m_94144_(dur);
        m_142416_(durBox);

        m_142416_(Button.m_253074_(
            Component.m_237113_(transition == 0 ? "§aSM" : "§eIN"), b -> {
            // Rebuilding refreshes the toggle label; the typed duration and name survive because
            // rebuild reads them before replacing the boxes.
            transition = transition == 0 ? 1 : 0; rebuild();
        }).m_252987_(x + 106, y, 30, 14).m_253136_());

        // Add Keyframe button
        m_142416_(Button.m_253074_(
            Component.m_237113_("§b+ KF"), b -> doAddKeyframe())
            .m_252987_(x + 140, y, pw - 156, 14).m_253136_());

        y += 22;
        m_142416_(Button.m_253074_(Component.m_237113_("§7✖ Close"), b -> m_7379_())
            .m_252987_(px + pw / 2 - 40, py + ph - 26, 80, 18).m_253136_());
    }

    private void doAddKeyframe() {
        // Determine cutscene name
        var names = ClientCutsceneData.getNames();
        String csName;
        if (names.isEmpty()) {
            // Create new cutscene with the name typed
            if (csNameBox == null || csNameBox.m_94155_().trim().isEmpty()) return;
            csName = csNameBox.m_94155_().trim();
            if (!csName.matches("[a-zA-Z0-9_]+")) return; // invalid name
        } else {
            // The range check also covers the names list having changed since the button was
            // chosen.
            if (selectedCs < 0 || selectedCs >= names.size()) return;
            csName = names.get(selectedCs);
        }

        int dur;
        // Non-numeric input falls back to 40 and zero or negatives are raised to 1, e.g. "abc"
        // gives 40 and "-5" gives 1.
        try { dur = Math.max(1, Integer.parseInt(durBox.m_94155_().trim())); }
        catch (Exception e) { dur = 40; }

        // Build the full keyframe list: load existing + append new
        var existing = ClientCutsceneData.byName(csName);
        List<CutsceneManager.Keyframe> kfs = new ArrayList<>();
        // When byName finds nothing, as for a newly typed name, the list starts empty and the new
        // keyframe is number 1.
        if (existing != null) {
            for (var kf : existing.keyframes()) {
                kfs.add(new CutsceneManager.Keyframe(kf.x(), kf.y(), kf.z(),
                    kf.pitch(), kf.yaw(), kf.durationTicks(), kf.transition(), kf.action()));
            }
        }
        // The captured keyframe always goes last, with an empty action.
        kfs.add(new CutsceneManager.Keyframe(capturedX, capturedY, capturedZ,
            capturedPitch, capturedYaw, dur, transition, ""));

        // The packet carries every keyframe of the cutscene, existing ones plus the new one, not
        // just the addition.
        ModNetwork.sendToServer(new SaveCutscenePacket(csName, kfs));

        // Feedback
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            // kfs.size() equals the new keyframe's 1-based position in the cutscene.
            mc.f_91074_.m_5661_(Component.m_237113_(
                "§a+ KF #" + kfs.size() + " §f" + csName + " §8(" + dur + "t " +
                (transition == 0 ? "smooth" : "instant") + ")"), true);
        }

        m_7379_(); // close after adding
    }

    @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        g.m_280509_(px, py, px + pw, py + ph, ZoneListScreen.BG);
        ZoneListScreen.drawBorder(g, px, py, pw, ph, ZoneListScreen.BORDER);
        g.m_280509_(px + 1, py + 1, px + pw - 1, py + 3, ZoneListScreen.CYAN);
        g.m_280137_(f_96547_, "§f§l⌖ Quick Keyframe", px + pw / 2, py + 7, ZoneListScreen.WHITE);

        int x = px + 8;
        var names = ClientCutsceneData.getNames();
        // Must match rebuild's y so the "Duration:" label sits left of the duration box placed at
        // x + 60.
        int y = py + 22 + (names.size() > 4 ? 36 : 20);

        g.m_280056_(f_96547_, "§7Duration:", x, y + 3, ZoneListScreen.GRAY, false);

        // Position display
        String posStr = String.format(Locale.US, "§8Pos: §f%.0f %.0f %.0f §8R: §f%.0f/%.0f",
            capturedX, capturedY, capturedZ, capturedPitch, capturedYaw);
        // Values are rounded to whole numbers with Locale.US formatting, drawn just above the
        // bottom button.
        g.m_280056_(f_96547_, posStr, x, py + ph - 42, ZoneListScreen.DIM, false);

        super.m_88315_(g, mx, my, pt);
    }

    @Override public boolean m_7043_() { return false; }
}
