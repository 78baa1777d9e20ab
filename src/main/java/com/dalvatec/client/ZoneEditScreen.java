/*
 * Edits one zone's settings on the client. It either creates a new zone from two corner positions
 * or changes an existing zone read from ClientZoneData, then sends a SaveZonePacket,
 * UpdateZonePacket or DeleteZonePacket to the server. All edited values are kept in fields.
 * rebuild recreates the widgets from those fields after every tab switch, toggle, list change or
 * scroll, and the render methods read the same fields to draw labels, the zone info block and the
 * action or condition rows. Built widgets and rendered rows have to line up, so both derive their
 * positions from px, py, pw, ph, ROW, MAX_ROWS and scroll using the same vertical offsets.
 */
package com.dalvatec.client;

import com.dalvatec.network.DeleteZonePacket;
import com.dalvatec.network.ModNetwork;
import com.dalvatec.network.SaveZonePacket;
import com.dalvatec.network.UpdateZonePacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class ZoneEditScreen extends Screen {

    /**
     * The constant order matters: the ordinal indexes TAB_COLORS, pairs each constant with the tab
     * label of the same index in rebuild, and places the underline in rendering, so reordering
     * constants shifts all three.
     */
    private enum Tab { GENERAL, ENTER, EXIT, STAY, CONDITIONS }
    private Tab tab = Tab.GENERAL;

    /**
     * Null switches the screen into create mode; otherwise this is the key passed to
     * ClientZoneData.byName and sent in the update and delete packets.
     */
    private final String editName; // null = create
    /**
     * Only read in create mode, for the SaveZonePacket and the info block; in edit mode the
     * corners shown come from ClientZoneData instead.
     */
    private final BlockPos pos1, pos2;
    private final boolean isCreate;

    // Zone data
    private String zoneName = "";
    /**
     * Defaults for a new zone; in edit mode loadFromClient overwrites them if the zone is found.
     */
    private boolean enabled = true, oneTime = false, silent = false;
    /**
     * Both values are shown as ticks; the edit box callbacks keep stayInterval at least 1 and
     * cooldown at least 0.
     */
    private int stayInterval = 40, cooldown = 0;
    private String shape = "BOX";
    /**
     * These lists are changed in place by addAction, swap and the remove buttons, and are handed
     * to the packets as they are.
     */
    private List<String> enterAct = new ArrayList<>();
    private List<String> exitAct = new ArrayList<>();
    private List<String> stayAct = new ArrayList<>();
    private List<String> conditions = new ArrayList<>();

    // Widgets
    private EditBox nameBox, cmdBox, condBox, stayBox, cooldownBox;
    /**
     * Panel rectangle, computed in m_7856_ and used by every layout and render calculation.
     */
    private int px, py, pw, ph;
    /**
     * Index of the first visible list row; one value shared by the action and condition tabs,
     * reset to 0 on every tab switch.
     */
    private int scroll = 0;
    /**
     * ROW is the pixel height of one list row; MAX_ROWS caps how many rows are shown and bounds
     * the scroll range.
     */
    private static final int ROW = 18, MAX_ROWS = 8;

    // Tab accent colors
    private static final int[] TAB_COLORS = {
            ZoneListScreen.CYAN,  // general - blue
            ZoneListScreen.GREEN,  // enter - green
            ZoneListScreen.RED,  // exit - red
            ZoneListScreen.YELLOW,  // stay - yellow
            ZoneListScreen.PURPLE   // conditions - purple
    };

    /**
     * Array order sets the cycle order used by cycleShape.
     */
    private static final String[] SHAPES = {"BOX", "SPHERE", "CYLINDER"};

    public ZoneEditScreen(String editName, BlockPos p1, BlockPos p2) {
        super(Component.m_237113_("Zone Editor"));
        this.editName = editName;
        this.pos1 = p1; this.pos2 = p2;
        // A null name is the only thing that selects create mode.
        this.isCreate = (editName == null);
        // If the name is not in client data, loadFromClient returns early and the defaults above
        // stay in place.
        if (!isCreate) loadFromClient();
    }

    /**
     * Copies the cached zone into the editable fields; the lists are copied into new ArrayLists so
     * edits here do not change the cached record's lists before saving.
     */
    private void loadFromClient() {
        var zi = ClientZoneData.byName(editName);
        if (zi == null) return;
        zoneName = zi.name();
        enabled = zi.enabled();
        oneTime = zi.oneTime();
        silent = zi.silent();
        stayInterval = zi.stayInterval();
        // A missing shape falls back to BOX, which keeps cycleShape and the shape label working.
        shape = zi.shape() != null ? zi.shape() : "BOX";
        cooldown = zi.cooldown();
        enterAct = new ArrayList<>(zi.enterActions());
        exitAct = new ArrayList<>(zi.exitActions());
        stayAct = new ArrayList<>(zi.stayActions());
        conditions = new ArrayList<>(zi.conditions());
    }

    @Override
    protected void m_7856_() {
        // Keeps 8 pixels of margin on each side and caps the panel at 440 by 330; for example, a
        // width of 300 gives pw 284 and px 8, while a width of 1000 gives pw 440 and px 280.
        pw = Math.min(440, f_96543_ - 16);
        ph = Math.min(330, f_96544_ - 16);
        px = (f_96543_ - pw) / 2;
        py = (f_96544_ - ph) / 2;
        rebuild();
    }

    /**
     * Recreates every widget from the current fields; called after each change so button labels
     * and row buttons match the data.
     */
    private void rebuild() {
        m_169413_();

        int x = px + 8, y = py + 26;
        // Five equal tab slots across the inner width; with pw 440 that is 424 / 5 = 84, and each
        // button is 83 wide to leave a 1-pixel gap.
        int tabW = (pw - 16) / 5;
        String[] tabLabels = {"\u2699", "\u25b6 Enter", "\u25c0 Exit", "\u21bb Stay", "\u2714 Cond"};

        for (int i = 0; i < tabLabels.length; i++) {
            // Pairs label i with the Tab of the same ordinal, and each lambda captures its own t.
            Tab t = Tab.values()[i];
            boolean sel = tab == t;
            // The selected tab gets bold white text and the others dark gray.
            String label = (sel ? "\u00a7f\u00a7l" : "\u00a78") + tabLabels[i];
            m_142416_(Button.m_253074_(Component.m_237113_(label), b -> {
                // Scroll is reset because an index valid for one list may be past the end of
                // another.
                tab = t; scroll = 0; rebuild();
            }).m_252987_(x + i * tabW, y, tabW - 1, 16).m_253136_());
        }

        // Content starts at py + 48, the same y that rendering starts from.
        y += 22;

        // The three action tabs share one builder, which picks its list from the current tab.
        switch (tab) {
            case GENERAL -> buildGeneral(x, y);
            case ENTER -> buildActions(x, y);
            case EXIT -> buildActions(x, y);
            case STAY -> buildActions(x, y);
            case CONDITIONS -> buildConditions(x, y);
        }

        // Bottom buttons
        int by = py + ph - 28;
        // Three bottom buttons with 3-pixel gaps; with pw 440 each is (440 - 20) / 3 = 140 wide.
        int bw = (pw - 20) / 3;
        if (isCreate) {
            m_142416_(Button.m_253074_(Component.m_237113_("\u00a7a\u2714 Create"),
                    b -> doCreate()).m_252987_(x, by, bw, 20).m_253136_());
        } else {
            m_142416_(Button.m_253074_(Component.m_237113_("\u00a7a\u2714 Save"),
                    b -> doSave()).m_252987_(x, by, bw, 20).m_253136_());
        }
        // In create mode Back passes null to m_91152_; in edit mode it opens a new ZoneListScreen.
        m_142416_(Button.m_253074_(Component.m_237113_("\u00a77\u25c0 Back"),
                b -> Minecraft.m_91087_().m_91152_(isCreate ? null : new ZoneListScreen())
        ).m_252987_(x + bw + 3, by, bw, 20).m_253136_());
        if (!isCreate) {
            // Sends the delete immediately, with no confirmation step, then returns to the zone
            // list.
            m_142416_(Button.m_253074_(Component.m_237113_("\u00a7c\u2716 Delete"),
                    b -> { ModNetwork.sendToServer(new DeleteZonePacket(editName)); Minecraft.m_91087_().m_91152_(new ZoneListScreen()); }
            ).m_252987_(x + 2*(bw+3), by, bw, 20).m_253136_());
        }
    }

    // ===== GENERAL TAB =====
    private void buildGeneral(int x, int y) {
        // The name box exists only in create mode; in edit mode the name is fixed and shown in the
        // title. The 22-pixel offset is mirrored in renderGeneral.
        if (isCreate) {
            nameBox = new EditBox(f_96547_, x, y, pw - 16, 16, Component.m_237113_(""));
            nameBox.m_94199_(32);
            nameBox.m_257771_(Component.m_237113_("\u00a78Zone name (a-z, 0-9, _)"));
            if (!zoneName.isEmpty()) nameBox.m_94144_(zoneName);
            // The callback copies each edit into zoneName, and the line above restores it, so a
            // typed name survives the rebuild that every toggle triggers.
            nameBox.m_94151_(s -> zoneName = s);
            m_142416_(nameBox);
            y += 22;
        }

        // Toggles row
        int bw4 = (pw - 28) / 4;
        m_142416_(Button.m_253074_(
                Component.m_237113_("Status: " + (enabled ? "\u00a7aON" : "\u00a7cOFF")),
                b -> { enabled = !enabled; rebuild(); }
        ).m_252987_(x, y, bw4, 18).m_253136_());
        m_142416_(Button.m_253074_(
                Component.m_237113_("1x: " + (oneTime ? "\u00a7aYes" : "\u00a77No")),
                b -> { oneTime = !oneTime; rebuild(); }
        ).m_252987_(x + bw4 + 3, y, bw4, 18).m_253136_());
        m_142416_(Button.m_253074_(
                Component.m_237113_("Silent: " + (silent ? "\u00a7aYes" : "\u00a77No")),
                b -> { silent = !silent; rebuild(); }
        ).m_252987_(x + 2*(bw4+3), y, bw4, 18).m_253136_());

        // Shape
        m_142416_(Button.m_253074_(
                Component.m_237113_("\u00a7d" + shape),
                b -> { cycleShape(); rebuild(); }
        ).m_252987_(x + 3*(bw4+3), y, bw4, 18).m_253136_());
        // The 24-pixel step for the toggle row is repeated in renderGeneral so the labels line up
        // with the boxes.
        y += 24;

        // Stay interval
        stayBox = new EditBox(f_96547_, x + 100, y, 50, 14, Component.m_237113_(""));
        stayBox.m_94199_(6); stayBox.m_94144_(String.valueOf(stayInterval));
        // Unparseable text, such as an empty box, letters or a number beyond int range, leaves the
        // previous value; "0" or a negative number is stored as 1.
        stayBox.m_94151_(s -> { try { stayInterval = Math.max(1, Integer.parseInt(s)); } catch(Exception ignored){} });
        m_142416_(stayBox);
        y += 20;

        // Cooldown
        cooldownBox = new EditBox(f_96547_, x + 100, y, 50, 14, Component.m_237113_(""));
        cooldownBox.m_94199_(6); cooldownBox.m_94144_(String.valueOf(cooldown));
        // A negative number is stored as 0, and parse failures keep the last valid value.
        cooldownBox.m_94151_(s -> { try { cooldown = Math.max(0, Integer.parseInt(s)); } catch(Exception ignored){} });
        m_142416_(cooldownBox);
    }

    /**
     * Advances BOX to SPHERE to CYLINDER and back to BOX; a shape not in SHAPES resets to BOX.
     */
    private void cycleShape() {
        for (int i = 0; i < SHAPES.length; i++) {
            if (SHAPES[i].equals(shape)) { shape = SHAPES[(i+1) % SHAPES.length]; return; }
        }
        shape = "BOX";
    }

    // ===== ACTION TABS (Enter/Exit/Stay) =====
    private void buildActions(int x, int y) {
        int cmdW = pw - 80;
        // Each rebuild creates a fresh box, so the old box's text is carried over to keep what the
        // user typed.
        String typed = cmdBox != null ? cmdBox.m_94155_() : "";
        cmdBox = new EditBox(f_96547_, x, y, cmdW, 14, Component.m_237113_(""));
        cmdBox.m_94199_(256);
        cmdBox.m_94144_(typed);
        cmdBox.m_257771_(Component.m_237113_("\u00a78Command or [action:params...]"));
        m_142416_(cmdBox);

        // Adds the typed text as an action; the button next to it adds a delay using the typed
        // text as the tick count.
        m_142416_(Button.m_253074_(Component.m_237113_("\u00a7a+"),
                b -> addAction(false)).m_252987_(x + cmdW + 4, y, 20, 14).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("\u00a7e\u23f1"),
                b -> addAction(true)).m_252987_(x + cmdW + 28, y, 20, 14).m_253136_());
        // Prints the action syntax to the local player's chat, and does nothing when there is no
        // player.
        m_142416_(Button.m_253074_(Component.m_237113_("\u00a78?"),
                b -> { if (Minecraft.m_91087_().f_91074_ != null) Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237113_(
                        "\u00a77Actions: \u00a7fcommand [msg:text] [actionbar:text] [title:main:sub:in:stay:out] [sound:id:vol:pitch]"
                        + " [setvar:scope:key:val] [addvar:scope:key:n] [tp:x:y:z] [particle:type:count:speed:spread]"
                        + " [bossbar:show|set|hide:id:...] [saveinv:slot] [loadinv:slot] [enable:zone] [disable:zone] [reset:zone]"
                        + " [zoneparticle:type:density:speed] [camera:x:y:z:pitch:yaw:ticks] [freeze:ticks] [cutscene:name]"
                        + " [redstone:x:y:z:power:ticks] [delay:N] [random:N]"), false); })
                .m_252987_(x + cmdW + 52, y, 20, 14).m_253136_());
        y += 20;

        // Row 1: Quick templates
        int qw = (pw - 16) / 7;
        String[][] quick = {
                {"\u00a7b[msg]", "[msg:&aHello {player}!]"},
                {"\u00a7d[title]", "[title:&6Title:&7Sub:10:60:10]"},
                {"\u00a7a[snd]", "[sound:minecraft:entity.experience_orb.pickup:1:1]"},
                {"\u00a7e[var]", "[setvar:player:key:value]"},
                {"\u00a76[tp]", "[tp:0:64:0]"},
                {"\u00a78[+var]", "[addvar:player:coins:1]"},
                {"\u00a7c[frz]", "[freeze:60]"}
        };
        for (int i = 0; i < quick.length; i++) {
            // Each lambda captures its own template; clicking replaces the box content rather than
            // appending to it.
            String tmpl = quick[i][1];
            m_142416_(Button.m_253074_(Component.m_237113_(quick[i][0]),
                    b -> { if (cmdBox != null) cmdBox.m_94144_(tmpl); })
                    .m_252987_(x + i * qw, y, qw - 1, 12).m_253136_());
        }
        y += 14;

        // Row 2: More templates
        int qw2 = (pw - 16) / 8;
        String[][] quick2 = {
                {"\u00a7a[ptc]", "[particle:flame:20:0.1:1]"},
                {"\u00a7a[abar]", "[actionbar:&aHello!]"},
                {"\u00a76[sav]", "[saveinv:default]"},
                {"\u00a76[lod]", "[loadinv:default]"},
                {"\u00a7c[rnd]", "[random:3]"},
                {"\u00a75[cam]", "[camera:0:80:0:30:0:100]"},
                {"\u00a7d[cut]", "[cutscene:my_cutscene]"},
                {"\u00a7c[rs]", "[redstone:0:64:0:15:40]"}
        };
        for (int i = 0; i < quick2.length; i++) {
            String tmpl = quick2[i][1];
            m_142416_(Button.m_253074_(Component.m_237113_(quick2[i][0]),
                    b -> { if (cmdBox != null) cmdBox.m_94144_(tmpl); })
                    .m_252987_(x + i * qw2, y, qw2 - 1, 12).m_253136_());
        }
        y += 14;

        // Row 3: Builder Buttons
        int bw3 = (pw - 22) / 4;
        // Each builder screen gets a callback that writes its result into cmdBox, plus this screen
        // to go back to.
        m_142416_(Button.m_253074_(Component.m_237113_("\u00a7d\u25a0 Title.."),
                b -> Minecraft.m_91087_().m_91152_(new ActionBuilderScreen(
                        ActionBuilderScreen.Mode.TITLE, result -> { if (cmdBox != null) cmdBox.m_94144_(result); }, this)))
                .m_252987_(x, y, bw3, 12).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("\u00a7b\u2709 Msg.."),
                b -> Minecraft.m_91087_().m_91152_(new ActionBuilderScreen(
                        ActionBuilderScreen.Mode.MSG, result -> { if (cmdBox != null) cmdBox.m_94144_(result); }, this)))
                .m_252987_(x + bw3 + 2, y, bw3, 12).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("\u00a7a\u25ac Abar.."),
                b -> Minecraft.m_91087_().m_91152_(new ActionBuilderScreen(
                        ActionBuilderScreen.Mode.ACTIONBAR, result -> { if (cmdBox != null) cmdBox.m_94144_(result); }, this)))
                .m_252987_(x + 2*(bw3+2), y, bw3, 12).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("\u00a7e\u2588 Boss.."),
                b -> Minecraft.m_91087_().m_91152_(new ActionBuilderScreen(
                        ActionBuilderScreen.Mode.BOSSBAR, result -> { if (cmdBox != null) cmdBox.m_94144_(result); }, this)))
                .m_252987_(x + 3*(bw3+2), y, bw3, 12).m_253136_());
        y += 16;

        // Action list
        List<String> acts = getCurrentActionList();
        // Rows that fit above the bottom area. With ph 330, y here is py + 112 (48 + 20 + 14 + 14
        // + 16), so (330 - 62 - 112) / 18 = 8 rows, and renderActions starts its rows at the same
        // py + 112.
        int maxR = Math.min(MAX_ROWS, (py + ph - 62 - y) / ROW);
        int end = Math.min(acts.size(), scroll + maxR);

        for (int i = scroll; i < end; i++) {
            final int idx = i;
            int ry = y + (i - scroll) * ROW;
            // The first row gets no up arrow and the last row gets no down arrow, so the swap
            // indices stay in range.
            if (i > 0)
                m_142416_(Button.m_253074_(Component.m_237113_("\u00a78\u25b2"),
                        b -> { swap(acts, idx, idx - 1); rebuild(); }).m_252987_(x + pw - 58, ry, 14, 14).m_253136_());
            if (i < acts.size() - 1)
                m_142416_(Button.m_253074_(Component.m_237113_("\u00a78\u25bc"),
                        b -> { swap(acts, idx, idx + 1); rebuild(); }).m_252987_(x + pw - 42, ry, 14, 14).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("\u00a7c\u2716"),
                    b -> { acts.remove(idx); rebuild(); }).m_252987_(x + pw - 26, ry, 14, 14).m_253136_());
        }
    }

    /**
     * Any out-of-range index makes the swap a no-op instead of throwing.
     */
    private void swap(List<String> list, int i, int j) {
        if (i < 0 || j < 0 || i >= list.size() || j >= list.size()) return;
        String tmp = list.get(i); list.set(i, list.get(j)); list.set(j, tmp);
    }

    /**
     * The default branch covers GENERAL and CONDITIONS; in this code the method is only reached
     * from action tabs, through buildActions, renderActions and the add buttons on those tabs.
     */
    private List<String> getCurrentActionList() {
        return switch (tab) {
            case ENTER -> enterAct;
            case EXIT -> exitAct;
            case STAY -> stayAct;
            default -> enterAct;
        };
    }

    /**
     * For a delay, empty text gives [delay:20], "40" gives [delay:40], and text that fails to
     * parse, such as "abc", also falls back to [delay:20].
     */
    private void addAction(boolean isDelay) {
        if (cmdBox == null) return;
        String val = cmdBox.m_94155_().trim();
        if (isDelay) {
            try { int t = val.isEmpty() ? 20 : Integer.parseInt(val);
                getCurrentActionList().add("[delay:" + t + "]");
            } catch (Exception e) { getCurrentActionList().add("[delay:20]"); }
        } else {
            if (val.isEmpty()) return;
            // Plain commands are stored without their leading slash
            if (!val.startsWith("[") && val.startsWith("/")) {
                val = val.substring(1);
            }
            getCurrentActionList().add(val);
        }
        // Clears the input and rebuilds so the new entry shows up with its row buttons.
        cmdBox.m_94144_("");
        rebuild();
    }

    // ===== CONDITIONS TAB =====
    private void buildConditions(int x, int y) {
        // Keeps the typed condition across rebuilds, the same way the command box does.
        String typed = condBox != null ? condBox.m_94155_() : "";
        condBox = new EditBox(f_96547_, x, y, pw - 64, 14, Component.m_237113_(""));
        condBox.m_94199_(256);
        condBox.m_94144_(typed);
        condBox.m_257771_(Component.m_237113_("\u00a78var:player:key:>=:5"));
        m_142416_(condBox);
        m_142416_(Button.m_253074_(Component.m_237113_("\u00a7a+ Add"),
                b -> addCondition()).m_252987_(x + pw - 56, y, 40, 14).m_253136_());
        y += 20;

        // Condition quick templates Row 1
        int qw = (pw - 16) / 5;
        String[][] qc = {
                {"\u00a7bVar==", "var:player:key:==:value"},
                {"\u00a7bVar>", "var:player:key:>:0"},
                {"\u00a76Item", "item:minecraft:diamond:1"},
                {"\u00a7dTeam", "team:teamName"},
                {"\u00a7cHP", "health:>=:10"}
        };
        for (int i = 0; i < qc.length; i++) {
            String tmpl = qc[i][1];
            m_142416_(Button.m_253074_(Component.m_237113_(qc[i][0]),
                    b -> { if (condBox != null) condBox.m_94144_(tmpl); })
                    .m_252987_(x + i * qw, y, qw - 1, 12).m_253136_());
        }
        y += 14;

        // Condition quick templates Row 2
        int qw2 = (pw - 16) / 4;
        String[][] qc2 = {
                {"\u00a7eTime", "time:>=:0"},
                {"\u00a79Weather", "weather:clear"},
                {"\u00a75Dim", "dim:overworld"},
                {"\u00a76CD", "cooldown:30"}
        };
        for (int i = 0; i < qc2.length; i++) {
            String tmpl = qc2[i][1];
            m_142416_(Button.m_253074_(Component.m_237113_(qc2[i][0]),
                    b -> { if (condBox != null) condBox.m_94144_(tmpl); })
                    .m_252987_(x + i * qw2, y, qw2 - 1, 12).m_253136_());
        }
        // Leaves y at py + 110, the same y where renderConditions starts its rows after its
        // 12-pixel heading.
        y += 28; // the rows are drawn below the list title

        // Same row-fitting rule as the action list, so the delete buttons line up with the
        // rendered rows.
        int maxR = Math.min(MAX_ROWS, (py + ph - 62 - y) / ROW);
        int end = Math.min(conditions.size(), scroll + maxR);
        for (int i = scroll; i < end; i++) {
            final int idx = i;
            int ry = y + (i - scroll) * ROW;
            m_142416_(Button.m_253074_(Component.m_237113_("\u00a7c\u2716"),
                    b -> { conditions.remove(idx); rebuild(); }).m_252987_(x + pw - 26, ry, 14, 14).m_253136_());
        }
    }

    /**
     * The only check is that the text is not blank; the condition is stored as typed, without
     * checking its syntax.
     */
    private void addCondition() {
        if (condBox == null) return;
        String val = condBox.m_94155_().trim();
        if (!val.isEmpty()) { conditions.add(val); condBox.m_94144_(""); rebuild(); }
    }

    // ===== RENDERING =====
    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        // Panel fill and border come before the content, and later draw calls paint over earlier
        // ones.
        g.m_280509_(px, py, px + pw, py + ph, ZoneListScreen.BG);
        ZoneListScreen.drawBorder(g, px, py, pw, ph, ZoneListScreen.BORDER);

        // Colored top accent
        int accent = TAB_COLORS[tab.ordinal()];
        g.m_280509_(px + 1, py + 1, px + pw - 1, py + 3, accent);

        // Title
        String title = isCreate ? "\u00a7f\u00a7l+ New Zone" : "\u00a7f\u00a7l\u270e " + editName;
        // Centered on the panel's midpoint; edit mode shows the zone name taken from editName.
        g.m_280137_(f_96547_, title, px + pw / 2, py + 8, ZoneListScreen.WHITE);

        // Tab underline
        int tabW = (pw - 16) / 5;
        // Underlines the selected tab's slot using the same slot width as rebuild; py + 42 is just
        // below the 16-pixel-high tab buttons that start at py + 26.
        int ti = tab.ordinal();
        int ulx = px + 8 + ti * tabW, uly = py + 42;
        g.m_280509_(ulx, uly, ulx + tabW - 1, uly + 2, accent);

        // Same starting point as the widget layout in rebuild.
        int x = px + 8, y = py + 48;
        switch (tab) {
            case GENERAL -> renderGeneral(g, x, y);
            case ENTER -> renderActions(g, x, y);
            case EXIT -> renderActions(g, x, y);
            case STAY -> renderActions(g, x, y);
            case CONDITIONS -> renderConditions(g, x, y);
        }

        // The super call comes last, so whatever it draws appears on top of the panel and the
        // text.
        super.m_88315_(g, mx, my, pt);
    }

    /**
     * Mirrors buildGeneral's offsets (22 for the name box, 24 for the toggles, 20 per input row);
     * the +3 roughly centers each text line against its 14-pixel box.
     */
    private void renderGeneral(GuiGraphics g, int x, int y) {
        if (isCreate) { y += 22; }
        y += 24; // toggles row
        g.m_280056_(f_96547_, "\u00a77Stay interval:", x, y + 3, ZoneListScreen.GRAY, false);
        g.m_280056_(f_96547_, "\u00a78ticks", x + 155, y + 3, ZoneListScreen.DIM, false);
        y += 20;
        g.m_280056_(f_96547_, "\u00a77Cooldown:", x, y + 3, ZoneListScreen.GRAY, false);
        g.m_280056_(f_96547_, "\u00a78ticks", x + 155, y + 3, ZoneListScreen.DIM, false);
        y += 22;

        // Zone info block
        BlockPos p1 = isCreate ? pos1 : null;
        BlockPos p2 = isCreate ? pos2 : null;
        if (!isCreate) {
            var zi = ClientZoneData.byName(editName);
            if (zi != null) { p1 = zi.pos1(); p2 = zi.pos2(); }
        }
        if (p1 != null && p2 != null) {
            g.m_280509_(x - 2, y - 2, x + pw - 14, y + 48, ZoneListScreen.PANEL);
            ZoneListScreen.drawBorder(g, x - 2, y - 2, pw - 12, 50, ZoneListScreen.BORDER);
            // Sizes count both corners inclusively: x 0 to 4, y 64 to 66 and z 10 to 10 give 5×3×1
            // = 15 blocks.
            int sx = Math.abs(p2.m_123341_()-p1.m_123341_())+1, sy = Math.abs(p2.m_123342_()-p1.m_123342_())+1, sz = Math.abs(p2.m_123343_()-p1.m_123343_())+1;
            // min and max normalize the corners, so the low corner is printed first whatever order
            // pos1 and pos2 are in.
            g.m_280056_(f_96547_, "\u00a78\u25a0 \u00a77Coords: \u00a7f" + Math.min(p1.m_123341_(),p2.m_123341_()) + "," + Math.min(p1.m_123342_(),p2.m_123342_()) + "," + Math.min(p1.m_123343_(),p2.m_123343_()) + " \u2192 " + Math.max(p1.m_123341_(),p2.m_123341_()) + "," + Math.max(p1.m_123342_(),p2.m_123342_()) + "," + Math.max(p1.m_123343_(),p2.m_123343_()), x+4, y+2, ZoneListScreen.GRAY, false);
            g.m_280056_(f_96547_, "\u00a78  Size: \u00a7f" + sx + "\u00d7" + sy + "\u00d7" + sz + " = " + (sx*sy*sz) + " blocks", x+4, y+14, ZoneListScreen.GRAY, false);
            g.m_280056_(f_96547_, "\u00a78  Actions: \u00a7a" + enterAct.size() + " enter \u00a7c" + exitAct.size() + " exit \u00a7e" + stayAct.size() + " stay", x+4, y+26, ZoneListScreen.GRAY, false);
            g.m_280056_(f_96547_, "\u00a78  Shape: \u00a7d" + shape + "  \u00a78Cond: \u00a7b" + conditions.size(), x+4, y+38, ZoneListScreen.GRAY, false);
        }

        // Variable hint
        g.m_280056_(f_96547_, "\u00a78Placeholders: {player} {zone} {x} {y} {z} {var:scope.key}", x, py + ph - 48, 0xFF333355, false);
    }

    private void renderActions(GuiGraphics g, int x, int y) {
        List<String> acts = getCurrentActionList();
        String tabName = switch (tab) {
            case ENTER -> "\u00a7a\u25b6 Enter Actions";
            case EXIT -> "\u00a7c\u25c0 Exit Actions";
            case STAY -> "\u00a7e\u21bb Stay Actions";
            default -> "";
        };
        int accent = TAB_COLORS[tab.ordinal()];

        // Puts the heading at py + 100 and the rows at py + 112, matching where buildActions
        // places the row buttons.
        y += 52;
        g.m_280056_(f_96547_, tabName + " \u00a78(" + acts.size() + ")", x, y, ZoneListScreen.WHITE, false);
        y += 12;

        // When the list is empty, a placeholder panel is drawn and no rows are drawn.
        if (acts.isEmpty()) {
            g.m_280509_(x - 2, y, x + pw - 14, y + 30, ZoneListScreen.PANEL);
            g.m_280137_(f_96547_, "\u00a78No actions yet \u2014 add one above", px + pw / 2, y + 10, ZoneListScreen.DIM);
            return;
        }

        // The background panel's height is capped at MAX_ROWS rows, while the number of rows drawn
        // comes from maxR below.
        int listH = Math.min(acts.size() * ROW, MAX_ROWS * ROW);
        g.m_280509_(x - 2, y - 2, x + pw - 14, y + listH + 2, ZoneListScreen.PANEL);
        ZoneListScreen.drawBorder(g, x - 2, y - 2, pw - 12, listH + 4, ZoneListScreen.BORDER);

        int maxR = Math.min(MAX_ROWS, (py + ph - 62 - y) / ROW);
        int end = Math.min(acts.size(), scroll + maxR);
        for (int i = scroll; i < end; i++) {
            int ry = y + (i - scroll) * ROW;
            String a = acts.get(i);

            // Alternate row shading
            if ((i - scroll) % 2 == 1)
                g.m_280509_(x, ry, x + pw - 16, ry + ROW, 0x08FFFFFF);

            // Line number
            g.m_280056_(f_96547_, "\u00a78" + (i + 1) + ".", x + 2, ry + 3, ZoneListScreen.DIM, false);

            // Color-code by action type
            String display = a;
            int color = ZoneListScreen.WHITE;
            String icon = "\u00a7f/ ";
            // An entry not ending in a bracket keeps the default command icon. A bracketed entry
            // is matched by prefix, and the prefix and closing bracket are cut off: "[delay:40]"
            // becomes "40t delay" and "[random:3]" becomes "pick 1 of 3". Bracketed entries with
            // an unknown prefix show in full.
            if (!a.endsWith("]")) { } // not an [action]: run as a command
            else if (a.startsWith("[delay:")) { icon = "\u00a7e\u23f1 "; color = ZoneListScreen.YELLOW; display = a.substring(7, a.length()-1) + "t delay"; }
            else if (a.startsWith("[msg:")) { icon = "\u00a7b\u2709 "; color = ZoneListScreen.CYAN; display = a.substring(5, a.length()-1); }
            else if (a.startsWith("[title:")) { icon = "\u00a7d\u25a0 "; color = ZoneListScreen.PURPLE; display = a.substring(7, a.length()-1); }
            else if (a.startsWith("[sound:")) { icon = "\u00a7a\u266a "; color = ZoneListScreen.GREEN; display = a.substring(7, a.length()-1); }
            else if (a.startsWith("[setvar:")) { icon = "\u00a7e$ "; color = ZoneListScreen.YELLOW; display = a.substring(8, a.length()-1); }
            else if (a.startsWith("[addvar:")) { icon = "\u00a7e+ "; color = ZoneListScreen.YELLOW; display = a.substring(8, a.length()-1); }
            else if (a.startsWith("[tp:")) { icon = "\u00a76\u27a4 "; color = ZoneListScreen.ORANGE; display = a.substring(4, a.length()-1); }
            else if (a.startsWith("[particle:")) { icon = "\u00a7a\u2727 "; color = ZoneListScreen.GREEN; display = a.substring(10, a.length()-1); }
            else if (a.startsWith("[bossbar:")) { icon = "\u00a7e\u2588 "; color = ZoneListScreen.YELLOW; display = a.substring(9, a.length()-1); }
            else if (a.startsWith("[camera:")) { icon = "\u00a75\u25a3 "; color = ZoneListScreen.PURPLE; display = a.substring(8, a.length()-1); }
            else if (a.startsWith("[freeze:")) { icon = "\u00a7b\u2744 "; color = ZoneListScreen.CYAN; display = a.substring(8, a.length()-1) + "t"; }
            else if (a.startsWith("[saveinv:")) { icon = "\u00a76\u2b07 "; color = ZoneListScreen.ORANGE; display = a.substring(9, a.length()-1); }
            else if (a.startsWith("[loadinv:")) { icon = "\u00a76\u2b06 "; color = ZoneListScreen.ORANGE; display = a.substring(9, a.length()-1); }
            else if (a.startsWith("[random:")) { icon = "\u00a7c\u2684 "; color = ZoneListScreen.RED; display = "pick 1 of " + a.substring(8, a.length()-1); }
            else if (a.startsWith("[enable:")) { icon = "\u00a7a\u25b6 "; color = ZoneListScreen.GREEN; display = a.substring(8, a.length()-1); }
            else if (a.startsWith("[disable:")) { icon = "\u00a7c\u25fc "; color = ZoneListScreen.RED; display = a.substring(9, a.length()-1); }
            else if (a.startsWith("[zoneparticle:")) { icon = "\u00a7a\u2728 "; color = ZoneListScreen.GREEN; display = a.substring(14, a.length()-1); }
            else if (a.startsWith("[cutscene:")) { icon = "\u00a7d\u25b6 "; color = ZoneListScreen.PURPLE; display = a.substring(10, a.length()-1); }
            else if (a.startsWith("[actionbar:")) { icon = "\u00a7a\u25ac "; color = ZoneListScreen.GREEN; display = a.substring(11, a.length()-1); }
            else if (a.startsWith("[redstone:")) { icon = "\u00a7c\u26a1 "; color = ZoneListScreen.RED; display = a.substring(10, a.length()-1); }
            // Long entries are cut to 36 characters plus two dots so they end before the row
            // buttons.
            if (display.length() > 36) display = display.substring(0, 36) + "..";
            g.m_280056_(f_96547_, icon + display, x + 16, ry + 3, color, false);
        }
    }

    private void renderConditions(GuiGraphics g, int x, int y) {
        // The heading lands at py + 98 and the rows at py + 110, matching buildConditions.
        y += 50;
        g.m_280056_(f_96547_, "\u00a7b\u2714 Conditions \u00a78(" + conditions.size() + ") \u2014 all must be true", x, y, ZoneListScreen.WHITE, false);
        y += 12;
        if (conditions.isEmpty()) {
            g.m_280509_(x-2, y, x+pw-14, y+30, ZoneListScreen.PANEL);
            g.m_280137_(f_96547_, "\u00a78No conditions \u2014 zone always triggers", px+pw/2, y+10, ZoneListScreen.DIM);
            return;
        }
        int listH = Math.min(conditions.size() * ROW, MAX_ROWS * ROW);
        g.m_280509_(x-2, y-2, x+pw-14, y+listH+2, ZoneListScreen.PANEL);
        ZoneListScreen.drawBorder(g, x-2, y-2, pw-12, listH+4, ZoneListScreen.BORDER);
        int maxR = Math.min(MAX_ROWS, (py+ph-62-y)/ROW);
        int end = Math.min(conditions.size(), scroll+maxR);
        for (int i = scroll; i < end; i++) {
            int ry = y+(i-scroll)*ROW;
            String c = conditions.get(i);
            if ((i-scroll) % 2 == 1) g.m_280509_(x, ry, x+pw-16, ry+ROW, 0x08FFFFFF);
            g.m_280056_(f_96547_, "\u00a78" + (i+1) + ".", x+2, ry+3, ZoneListScreen.DIM, false);

            String icon; int color;
            // Only the prefix picks the icon and color; any other text gets a gray question-mark
            // icon.
            if (c.startsWith("var:")) { icon = "\u00a7b$ "; color = ZoneListScreen.CYAN; }
            else if (c.startsWith("item:")) { icon = "\u00a76\u25a0 "; color = ZoneListScreen.ORANGE; }
            else if (c.startsWith("team:")) { icon = "\u00a7d\u2691 "; color = ZoneListScreen.PURPLE; }
            else if (c.startsWith("health:")) { icon = "\u00a7c\u2764 "; color = ZoneListScreen.RED; }
            else if (c.startsWith("level:")) { icon = "\u00a7a\u2605 "; color = ZoneListScreen.GREEN; }
            else if (c.startsWith("time:")) { icon = "\u00a7e\u2600 "; color = ZoneListScreen.YELLOW; }
            else if (c.startsWith("weather:")) { icon = "\u00a79\u2602 "; color = ZoneListScreen.CYAN; }
            else if (c.startsWith("dim:")) { icon = "\u00a75\u2302 "; color = ZoneListScreen.PURPLE; }
            else if (c.startsWith("cooldown:")) { icon = "\u00a76\u23f1 "; color = ZoneListScreen.ORANGE; }
            else { icon = "\u00a78? "; color = ZoneListScreen.GRAY; }

            // Conditions have no row buttons beyond delete, so they are allowed 40 characters
            // before truncating.
            String display = c; if (display.length() > 40) display = display.substring(0, 40) + "..";
            g.m_280056_(f_96547_, icon + display, x+16, ry+3, color, false);
        }
    }

    // ===== ACTIONS =====
    private void doCreate() {
        // The name is read from nameBox, not zoneName; a blank name or one with other characters,
        // such as "my zone", returns silently and leaves the screen open.
        if (nameBox == null) return;
        String name = nameBox.m_94155_().trim();
        if (name.isEmpty() || !name.matches("[a-zA-Z0-9_]+")) return;
        ModNetwork.sendToServer(new SaveZonePacket(name, pos1, pos2, enabled, oneTime, silent, stayInterval, shape, cooldown, enterAct, exitAct, stayAct, conditions));
        // m_7379_ runs only after the packet has been sent.
        m_7379_();
    }

    private void doSave() {
        // The update is keyed by editName, since the name cannot be changed in edit mode.
        if (editName == null) return;
        ModNetwork.sendToServer(new UpdateZonePacket(editName, enabled, oneTime, silent, stayInterval, shape, cooldown, enterAct, exitAct, stayAct, conditions));
        Minecraft.m_91087_().m_91152_(new ZoneListScreen());
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // The largest scroll is the list size minus MAX_ROWS: 12 actions allow scrolling up to 4,
        // and GENERAL, with size 0, keeps scroll at 0.
        int sz = switch(tab) { case ENTER -> enterAct.size(); case EXIT -> exitAct.size(); case STAY -> stayAct.size(); case CONDITIONS -> conditions.size(); default -> 0; };
        // A negative delta moves down the list by one row; any other delta moves up by one, never
        // below 0.
        if (delta < 0) scroll = Math.min(scroll+1, Math.max(0, sz-MAX_ROWS));
        else scroll = Math.max(0, scroll-1);
        rebuild(); // the row buttons follow the scrolled rows
        return true;
    }

    /**
     * This override returns false on every call.
     */
    @Override public boolean m_7043_() { return false; }
}
