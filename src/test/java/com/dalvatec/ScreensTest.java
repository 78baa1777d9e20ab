/*
 * Drives each screen of the mod through its widgets in the test host, then checks what the server
 * ends up holding: zones, variables, cutscenes and the player's state. A test opens a screen by
 * command, key press, item use or another screen's button. It then clicks labels or fixed points
 * of the 640x360 window and types text, where each "\b" removes one character. Fixed points such
 * as (98, 51) in the zone list and (98, 63) in the cutscene list select the first drawn row, as
 * the asserts after them show.
 */
package com.dalvatec;

import static org.junit.jupiter.api.Assertions.*;

import com.dalvatec.client.ActionBuilderScreen;
import com.dalvatec.client.CutsceneScreen;
import com.dalvatec.client.QuickKeyframeScreen;
import com.dalvatec.client.VariableScreen;
import com.dalvatec.client.ZoneEditScreen;
import com.dalvatec.client.ZoneListScreen;
import com.dalvatec.item.ModItems;
import com.dalvatec.zone.CutsceneManager;
import com.dalvatec.zone.TriggerZone;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

/** Jobs 16-22: the screens, used through their widgets; asserts on what reached the server. */
class ScreensTest extends GameTest {

    private CutsceneManager cutscenes() { return CutsceneManager.get(player.m_284548_()); }

    /**
     * Both zones are made and deleted again, so no zone is stored when the editor opens;
     * nameKeptAcrossTabsAndBadNamesCreateNothing relies on this when it asserts the list is empty.
     * The two uses on blocks mark the corners of the new zone, and the exit action [tp:0:64:0]
     * asserted later matches the first of them. After m_20260_(true), a use with no block opens
     * the editor.
     */
    private void openCreateScreen() {
        makeZone("unused", 0, 0, 0, 0, 0, 0);
        run("zone delete unused");
        makeZone("sel", 0, 64, 0, 3, 65, 3);
        run("zone delete sel");
        host.use(new net.minecraft.core.BlockPos(0, 64, 0));
        host.use(new net.minecraft.core.BlockPos(3, 65, 3));
        player.m_20260_(true);
        host.use();
        assertInstanceOf(ZoneEditScreen.class, host.screen());
    }

    @Test
    void zoneListSearchSelectAndDelete() {
        makeZone("alpha", 0, 0, 0, 1, 1, 1);
        makeZone("beta", 5, 0, 5, 6, 1, 6);
        run("zone gui");
        assertInstanceOf(ZoneListScreen.class, host.screen());
        // The search narrows the list to beta, so the first row at (98, 51) is beta and Del
        // removes it.
        host.click("Search zones");
        host.type("be");
        host.click(98, 51);
        host.click("Del");
        assertNull(zone("beta"));
        assertNotNull(zone("alpha"));
        makeZone("gamma", 9, 0, 9, 9, 0, 9);
        run("zone gui");
        // This time alpha, the first row, is selected before the search. Once "gam" hides its row,
        // its buttons go with it, so the Del click deletes nothing.
        host.click(98, 51);
        host.click("Search zones");
        host.type("gam");
        host.click("Del");
        assertNotNull(zone("alpha"), "the buttons go with the selected zone, which the search hides");
    }

    @Test
    void zoneListNewZoneGivesTheWand() {
        run("zone gui");
        host.click("New Zone");
        // New Zone closes the list instead of opening the editor, and the wand lands in the
        // inventory.
        assertNull(host.screen());
        assertTrue(player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(ModItems.ZONE_WAND.get())));
    }

    @Test
    void zoneListDetailButtons() throws Exception {
        makeZone("list_zone", 10, 60, 10, 11, 61, 11);
        zone("list_zone").setOneTime(true);
        // Walking in fires the one-time zone once, so the detail button reads Reset (1), and
        // clicking it brings the count back to 0.
        walk(10.5, 60, 10.5);
        run("zone gui");
        host.click(98, 51);
        host.click("Reset (1)");
        assertEquals(0, zone("list_zone").getTriggeredCount());
        // ON is the toggle of the enabled zone; clicking it disables the zone.
        clickExact("ON");
        assertFalse(zone("list_zone").isEnabled());
        host.click("Exp");
        // Exp writes the zone to config/dalvatec/exports under its own name with .json.
        assertTrue(Files.exists(Path.of("config/dalvatec/exports/list_zone.json")));
        host.click("TP");
        // TP puts the player at x 11.0 for this zone spanning blocks 10 to 11, and also closes the
        // list.
        assertEquals(11.0, player.m_20185_());
        assertNull(host.screen());
        run("zone gui");
        host.click(98, 51);
        host.click(98, 51);
        assertInstanceOf(ZoneEditScreen.class, host.screen(), "a second click on the row edits it");
        run("zone gui");
        host.click(98, 51);
        host.click("Edit");
        assertInstanceOf(ZoneEditScreen.class, host.screen());
        run("zone gui");
        // Vars, Zones and Cuts switch between the three list screens. Back from the cutscene
        // screen leads to a screen that has Close, which leaves no screen open.
        host.click("Vars");
        assertInstanceOf(VariableScreen.class, host.screen());
        host.click("Zones");
        host.click("Cuts");
        assertInstanceOf(CutsceneScreen.class, host.screen());
        host.click("Back");
        host.click("Close");
        assertNull(host.screen());
    }

    @Test
    void createZoneThroughTheEditor() {
        openCreateScreen();
        host.click("Zone name");
        host.type("made");
        // Each toggle flips once from its default: status to off, one-time and silent to on, and
        // the shape from BOX to SPHERE, as the asserts at the end show.
        host.click("Status: ON");
        host.click("1x: No");
        host.click("Silent: No");
        host.click("BOX");
        // The field at (233, 116) feeds the stay interval and the one at (233, 136) the cooldown.
        // The "\b" steps remove what each field already holds before 25 and 60 are typed.
        host.click(233, 116);
        host.type("\\b\\b25");
        host.click(233, 136);
        host.type("\\b60");
        host.click("Enter");
        // A preset such as [msg] fills the input and + adds it as a row; this one gives
        // [msg:&aHello {player}!].
        host.click("[msg]");
        host.click("+");
        host.click("⏱");
        // The command is typed with a leading slash and stored without it, as "say hi".
        host.click("Command or");
        host.type("/say hi");
        host.click("+");
        // After ▲ and ✖, the Enter list holds just the two entries asserted below.
        clickExact("▲");
        clickExact("✖");
        // ? shows help that names the tag forms checked by saw. The Exit click then leads to the
        // Exit actions, which get the [tp] row.
        host.click("?");
        assertTrue(saw("[delay:N] [random:N]"));
        host.click("Exit");
        host.click("[tp]");
        host.click("+");
        // On the Cond tab, Weather fills a condition and + Add stores it as weather:clear.
        host.click("Cond");
        host.click("Weather");
        host.click("+ Add");
        host.click("Create");
        TriggerZone z = zone("made");
        assertFalse(z.isEnabled());
        assertTrue(z.isOneTime());
        assertTrue(z.isSilent());
        assertEquals(TriggerZone.ShapeType.SPHERE, z.getShape());
        assertEquals(25, z.getStayInterval());
        assertEquals(60, z.getCooldownTicks());
        assertEquals(List.of("[msg:&aHello {player}!]", "say hi"), z.getEnterActions());
        assertEquals(List.of("[tp:0:64:0]"), z.getExitActions());
        assertEquals(List.of("weather:clear"), z.getConditions());
        assertNull(host.screen());
    }

    @Test
    void nameKeptAcrossTabsAndBadNamesCreateNothing() {
        openCreateScreen();
        // Create stores nothing, first with the name still empty and then with "bad name", and the
        // editor stays open.
        host.click("Create");
        host.click("Zone name");
        host.type("bad name");
        host.click("Create");
        assertTrue(zones().getAllZones().isEmpty());
        assertInstanceOf(ZoneEditScreen.class, host.screen());
        host.click("Zone name");
        // Five "\b" turn "bad name" (8 characters) into "bad", so the name becomes bad_ok. The
        // name survives the Stay and ⚙ clicks before Create.
        host.type("\\b\\b\\b\\b\\b_ok");
        host.click("Stay");
        host.click("⚙");
        host.click("Create");
        assertNotNull(zone("bad_ok"));
    }

    @Test
    void editSaveAndDeleteAnExistingZone() {
        makeZone("edit_me", 0, 0, 0, 1, 1, 1);
        run("zone gui edit_me");
        host.click("Status: ON");
        // The [abar] preset on the Exit tab gives [actionbar:&aHello!].
        host.click("Exit");
        host.click("[abar]");
        host.click("+");
        // Save reports the update in chat and returns to the zone list, unlike Create, which
        // closes the screen.
        host.click("Save");
        assertFalse(zone("edit_me").isEnabled());
        assertEquals(List.of("[actionbar:&aHello!]"), zone("edit_me").getExitActions());
        assertTrue(saw("Zone 'edit_me' updated!"));
        assertInstanceOf(ZoneListScreen.class, host.screen());
        run("zone gui edit_me");
        host.click("Delete");
        assertNull(zone("edit_me"));
    }

    @Test
    void editorRowButtonsActOnTheDrawnRows() {
        makeZone("rows", 0, 0, 0, 1, 1, 1);
        // Ten rows, [msg:0] to [msg:9], give the list something to scroll.
        for (int i = 0; i < 10; i++) run("zone addenter rows [msg:" + i + "]");
        zone("rows").setConditions(List.of("time:>=:0", "dim:overworld", "weather:clear"));
        run("zone gui rows");
        host.click("Enter");
        // Scrolling by -1 at (300, 150) shifts the drawn rows one place down the list, so the
        // first ✖ belongs to [msg:1]. It goes, [msg:0] stays first, and 9 rows remain.
        host.screen().m_6050_(300, 150, -1);
        clickExact("✖");
        host.click("Cond");
        // On the Cond tab, (528, 150) is the delete button of the second drawn row, dim:overworld,
        // which leaves time:>=:0 and weather:clear.
        host.click(528, 150);
        host.click("Save");
        assertEquals("[msg:0]", zone("rows").getEnterActions().get(0), "the scrolled first row was [msg:1]");
        assertEquals(9, zone("rows").getEnterActions().size());
        assertEquals(List.of("time:>=:0", "weather:clear"), zone("rows").getConditions(), "the second drawn row");
    }

    @Test
    void actionBuilderHandsItsStringBackToTheEditor() {
        makeZone("built", 0, 0, 0, 1, 1, 1);
        run("zone gui built");
        host.click("Enter");
        host.click("Title..");
        // Title.. opens the builder. Apply hands the built string back to the editor's input, and
        // each + after it adds the string as a row.
        assertInstanceOf(ActionBuilderScreen.class, host.screen());
        host.click("Title text");
        host.type("Welcome");
        host.click("Subtitle");
        host.type("friend");
        host.click(410, 133);
        host.click("Apply");
        host.click("+");
        host.click("Boss..");
        host.click("Bar ID");
        host.type("hp");
        host.click("Display title");
        host.type("Health");
        host.click("Red");
        host.click("Apply");
        host.click("+");
        host.click("Boss..");
        // SET switches the boss bar builder to its set form, which gives [bossbar:set:hp:50] with
        // no title or colour.
        host.click("SET");
        host.click("Bar ID");
        host.type("hp");
        host.click("Apply");
        host.click("+");
        host.click("Msg..");
        host.click("Apply");
        host.click("+");
        host.click("Abar..");
        // Cancel returns without a string and no + follows, so only the four built actions are
        // saved.
        host.click("Cancel");
        host.click("Save");
        assertEquals(List.of("[title:&cWelcome:&cfriend:10:60:10]", "[bossbar:show:hp:Health:red:100:100]",
                "[bossbar:set:hp:50]", "[msg:&0Hello!]"), zone("built").getEnterActions());
    }

    @Test
    void variableScreenSetsPicksAndDeletes() {
        run("zone vars");
        host.click("Key");
        host.type("k1");
        host.click("Value");
        host.type("v1");
        // ✔ stores the pair and empties both fields, so the second ✔ finds an empty key and adds
        // nothing.
        host.click("✔");
        assertEquals("v1", vars().getGlobal("k1"));
        host.click("✔");
        assertEquals(1, vars().getAllGlobal().size(), "an empty key sets nothing");
        host.click("Search variables");
        host.type("k");
        // (128, 125) is the first row of the filtered list, k1. ✖ deletes it, and reading a
        // missing global then gives the empty string.
        host.click(128, 125);
        host.click("✖");
        assertEquals("", vars().getGlobal("k1"));
        // The Player tab stores into the variables kept under this player's m_20148_ value instead
        // of the global ones.
        host.click("Player");
        host.click("Key");
        host.type("pk");
        host.click("Value");
        host.type("pv");
        host.click("✔");
        assertEquals("pv", vars().getPlayer(player.m_20148_(), "pk"));
    }

    @Test
    void cutsceneEditorBuildsSavesAndPlays() {
        player.m_6034_(3, 70, 4);
        run("zone cutscenes");
        host.click("+ New");
        host.click("Name (a-z");
        host.type("tour");
        host.click("OK");
        assertNotNull(cutscenes().get("tour"));
        // Pos copies the player's position, (3, 70, 4) now and (8, 72, 9) after the move, so the
        // two keyframes take those points.
        host.click("Pos");
        host.click("+ KF");
        player.m_6034_(8, 72, 9);
        host.click("Pos");
        host.click("Action");
        host.type("[msg:kf]");
        host.click("+ KF");
        // Typing abc after the X value leaves an X that does not parse, so this + KF adds nothing.
        clickExact("X");
        host.type("abc");
        host.click("+ KF");
        // ▼ moves the first keyframe below the second, so the one at x 8 with the [msg:kf] action
        // comes first and the one at y 70 second. ✎ then loads that first row for editing.
        clickExact("▼");
        clickExact("✎");
        // SMOOTH sets transition 1, the two "\b" make way for duration 10, and Set writes the
        // fields back into the row.
        host.click("SMOOTH");
        clickExact("Dur");
        host.type("\\b\\b10");
        host.click("Set");
        host.click("Save");
        List<CutsceneManager.Keyframe> kfs = cutscenes().get("tour").getKeyframes();
        assertEquals(2, kfs.size(), "a keyframe whose X does not parse is not added");
        assertEquals(8.0, kfs.get(0).x);
        assertEquals(10, kfs.get(0).durationTicks);
        assertEquals(1, kfs.get(0).transition);
        assertEquals("[msg:kf]", kfs.get(0).action);
        assertEquals(70.0, kfs.get(1).y);
        // Play starts the cutscene, which puts the player in spectator mode.
        host.click("Play");
        assertEquals(GameType.SPECTATOR, player.f_8941_.m_9290_());
        // Only tour exists, so (98, 63) selects it; ✖ removes one keyframe, leaving one after
        // Save.
        host.click(98, 63);
        clickExact("✖");
        host.click("Save");
        assertEquals(1, cutscenes().get("tour").getKeyframes().size());
        // The packet saves an empty cutscene named other straight to the server, so the list has
        // two entries to search.
        com.dalvatec.network.ModNetwork.sendToServer(new com.dalvatec.network.SaveCutscenePacket("other", List.of()));
        host.click("Search...");
        host.type("oth");
        host.click(98, 63);
        // With the search narrowed to oth, the first row is other, and Del removes only that one.
        host.click("Del");
        assertNull(cutscenes().get("other"));
        assertNotNull(cutscenes().get("tour"));
    }

    @Test
    void cutsceneEditorRowsSearchAndTypedFields() {
        List<CutsceneManager.Keyframe> eight = new java.util.ArrayList<>();
        // Eight keyframes with x from 0 to 7, all at y 64 with duration 10.
        for (int i = 0; i < 8; i++) eight.add(new CutsceneManager.Keyframe(i, 64, 0, 0, 0, 10, 0, ""));
        com.dalvatec.network.ModNetwork.sendToServer(new com.dalvatec.network.SaveCutscenePacket("one", List.of()));
        com.dalvatec.network.ModNetwork.sendToServer(new com.dalvatec.network.SaveCutscenePacket("two", eight));
        com.dalvatec.network.ModNetwork.sendToServer(new com.dalvatec.network.SaveCutscenePacket("twin", List.of()));
        run("zone cutscenes");
        // (98, 81), one row below the first, selects two, the cutscene the asserts read.
        host.click(98, 81);
        // (540, 110) deletes x 1. After scrolling by one, (540, 80) deletes x 2. So 0..7 become 0,
        // 3, 4, 5, 6, 7, and the new keyframe adds a final 5.
        host.click(540, 110);
        host.screen().m_6050_(400, 150, -1);
        host.click(540, 80);
        // The new keyframe gets X 5 and 1 in Y, Z, P and Yw. The SMOOTH click after the typing
        // keeps those values, and + KF appends the keyframe last.
        clickExact("X");
        host.type("5");
        for (String box : List.of("Y", "Z", "P", "Yw")) { clickExact(box); host.type("1"); }
        host.click("SMOOTH");
        host.click("+ KF");
        host.click("Save");
        List<CutsceneManager.Keyframe> kfs = cutscenes().get("two").getKeyframes();
        assertEquals(List.of(0.0, 3.0, 4.0, 5.0, 6.0, 7.0, 5.0), kfs.stream().map(k -> k.x).toList(), "rows 2, then 3 after a scroll");
        assertEquals(1, kfs.get(6).transition, "typed fields survive the transition toggle");
        host.click("Search...");
        host.type("tw");
        // The search tw shows both twin and two; Del removes the selected two and leaves twin.
        host.click("Del");
        assertNull(cutscenes().get("two"));
        assertNotNull(cutscenes().get("twin"));
    }

    @Test
    void quickKeyframeAppendsToANewThenAChosenCutscene() {
        player.m_6034_(1, 65, 2);
        // pressKey reports that K is bound; the screen opens on the next client tick.
        assertTrue(host.pressKey('K'));
        host.tick(1);
        assertInstanceOf(QuickKeyframeScreen.class, host.screen());
        host.click("New cutscene name");
        host.type("quick");
        // With a new name typed, + KF creates quick with one keyframe and closes the screen.
        host.click("+ KF");
        assertNull(host.screen());
        assertEquals(1, cutscenes().get("quick").getKeyframes().size());
        player.m_6034_(6, 66, 7);
        host.pressKey('K');
        host.tick(1);
        // With no cutscene chosen, this + KF adds nothing.
        host.click("+ KF");
        assertEquals(1, cutscenes().get("quick").getKeyframes().size(), "no cutscene chosen yet");
        host.click("quick");
        // (290, 150) is the duration field. Two "\b" and 15 set it, and the later SM toggle keeps
        // it.
        host.click(290, 150);
        host.type("\\b\\b15");
        host.click("SM");
        host.click("+ KF");
        List<CutsceneManager.Keyframe> kfs = cutscenes().get("quick").getKeyframes();
        assertEquals(2, kfs.size());
        assertEquals(6.0, kfs.get(1).x);
        assertEquals(1, kfs.get(1).transition);
        assertEquals(15, kfs.get(1).durationTicks, "the typed duration survives the transition toggle");
        // The chat confirms the new keyframe by its number, #2.
        assertTrue(saw("+ KF #2"));
    }

    @Test
    void zoneOutlinesWhileHoldingTheWand() {
        makeZone("on", 0, 64, 0, 2, 65, 2);
        makeZone("off", 10, 60, 10, 10, 60, 12);
        run("zone toggle off");
        // Each box runs from the min corner to the max corner plus one block: (2, 65, 2) gives 3,
        // 66, 3 and (10, 60, 12) gives 11, 61, 13. The enabled and the toggled-off zone get
        // different colours.
        List<String> drawn = host.render();
        assertEquals(List.of("box[0.0, 64.0, 0.0 -> 3.0, 66.0, 3.0] rgba(0.25, 0.73, 0.31, 1.00)",
                "box[10.0, 60.0, 10.0 -> 11.0, 61.0, 13.0] rgba(0.97, 0.32, 0.29, 1.00)"), drawn);
        player.m_150109_().f_35977_ = 5;
        assertTrue(host.render().isEmpty());
    }

    @Test
    void everyScreenDrawsItsPanel() {
        makeZone("drawn", 0, 0, 0, 1, 1, 1);
        run("zone addenter drawn [delay:5]");
        // The editor's Enter tab then also draws a delay row and an unclosed [msg: row.
        run("zone addenter drawn [msg:");
        run("var set global n 3");
        for (String command : List.of("zone gui", "zone gui drawn", "zone vars", "zone cutscenes")) {
            run(command);
            if (host.screen() instanceof ZoneEditScreen) host.click("Enter");
            var image = new java.awt.image.BufferedImage(640, 360, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            host.screen().m_88315_(new net.minecraft.client.gui.GuiGraphics(image), 0, 0, 0);
            // The top 8 bits of getRGB hold alpha, so the centre pixel at (320, 180) must be
            // nearly opaque, above 0xF0, for each screen to pass.
            assertTrue(image.getRGB(320, 180) >>> 24 > 0xF0, command);
        }
    }
}
