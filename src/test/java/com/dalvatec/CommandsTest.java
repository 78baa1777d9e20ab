/*
 * Drives the /zone and /var commands and the zone wand as the test player. It then checks the
 * replies in the player's shown lines, the open screen, the stored zones and variables, and files
 * on disk.
 */
package com.dalvatec;

import static org.junit.jupiter.api.Assertions.*;

import com.dalvatec.client.CutsceneScreen;
import com.dalvatec.client.VariableScreen;
import com.dalvatec.client.ZoneEditScreen;
import com.dalvatec.client.ZoneListScreen;
import com.dalvatec.item.ModItems;
import com.dalvatec.zone.TriggerZone;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

/** Jobs 1-9: the /zone and /var commands and the wand. */
class CommandsTest extends GameTest {

    @Test
    void zoneListWithoutZones() {
        run("zone list");
        assertTrue(saw("No zones."));
    }

    @Test
    void wandIsGivenAndSelectsCornersThenShiftOpensCreateScreen() {
        run("zone wand");
        assertTrue(player.m_21205_().m_150930_(ModItems.ZONE_WAND.get()));
        // Plain use on blocks fills Pos1 then Pos2 in turn, and neither click opens a screen.
        host.use(new BlockPos(1, 64, 2));
        assertTrue(saw("[actionbar] §a✔ Pos1: §f1,64,2"));
        host.use(new BlockPos(5, 66, 7));
        assertTrue(saw("[actionbar] §b✔ Pos2: §f5,66,7"));
        assertNull(host.screen());
        player.m_20260_(true);
        // A sneaking use opens the create screen only once both corners are set. A sneaking click
        // on a block opens it too, instead of setting a corner; the next test shows no screen when
        // the corners are missing.
        host.use();
        assertInstanceOf(ZoneEditScreen.class, host.screen());
        // Clears the open screen so the next assertion can only pass on a newly opened one.
        host.mc.m_91152_(null);
        host.use(new BlockPos(9, 9, 9));
        assertInstanceOf(ZoneEditScreen.class, host.screen(), "Shift+RMB on a block opens it too");
    }

    @Test
    void shiftClickWithoutBothCornersOpensNothing() {
        run("zone wand");
        player.m_20260_(true);
        host.use();
        assertNull(host.screen());
    }

    @Test
    void createFromSelectionAndItsErrors() {
        // boot clears the wand selection, so create fails and no zone is made.
        run("zone create arena");
        assertTrue(saw("Select with wand first!"));
        assertNull(zone("arena"));
        makeZone("arena", 0, 64, 0, 3, 65, 3);
        assertTrue(saw("Zone 'arena' created!"));
        assertEquals(new BlockPos(3, 65, 3), zone("arena").getPos2());
        // The same name is refused even with other corners.
        makeZone("arena", 0, 64, 0, 1, 1, 1);
        assertTrue(saw("§cExists!"));
    }

    @Test
    void deleteInfoToggleTpList() {
        makeZone("hall", 10, 60, 10, 13, 62, 14);
        run("zone info hall");
        assertTrue(saw("Area: §f10,60,10 → 13,62,14"));
        run("zone toggle hall");
        assertFalse(zone("hall").isEnabled());
        assertTrue(saw("'hall' §cOFF"));
        run("zone tp hall");
        // tp lands on the centre of the block span, counting the top corner's block. That gives x
        // (10+14)/2 = 12.0 and z (10+15)/2 = 12.5, while y stays at the lower corner, 60.
        assertEquals(12.0, player.m_20185_());
        assertEquals(60.0, player.m_20186_());
        assertEquals(12.5, player.m_20189_());
        run("zone list");
        assertTrue(saw("Zones (1)"));
        run("zone delete hall");
        assertNull(zone("hall"));
        run("zone delete hall");
        assertTrue(saw("§cNot found!"));
    }

    @Test
    void guiCommandsOpenTheScreens() {
        makeZone("a", 0, 0, 0, 1, 1, 1);
        run("zone gui");
        assertInstanceOf(ZoneListScreen.class, host.screen());
        run("zone gui a");
        assertInstanceOf(ZoneEditScreen.class, host.screen());
        run("zone vars");
        assertInstanceOf(VariableScreen.class, host.screen());
        run("zone cutscenes");
        assertInstanceOf(CutsceneScreen.class, host.screen());
        host.mc.m_91152_(null);
        // An unknown zone name opens no screen and answers "Not found!".
        run("zone gui nope");
        assertNull(host.screen());
        assertTrue(saw("Not found!"));
    }

    @Test
    void resetOneTimeZoneForOnePlayer() {
        makeZone("once", 0, 64, 0, 3, 65, 3);
        zone("once").setOneTime(true);
        walk(1.5, 64, 1.5);
        assertTrue(zone("once").hasPlayerTriggered(player.m_20148_()));
        // "Dev" is the test player's name. The reset clears only that player's trigger record, and
        // an unknown name fails in the player argument.
        run("zone reset once Dev");
        assertFalse(zone("once").hasPlayerTriggered(player.m_20148_()));
        assertTrue(saw("Reset 'once' for Dev"));
        run("zone reset once Nobody");
        assertTrue(saw("No player was found"));
    }

    @Test
    void addActionsAndStayInterval() {
        makeZone("z", 0, 64, 0, 3, 65, 3);
        // The leading slash of a plain command is dropped when it is stored.
        run("zone addenter z /say hi there");
        run("zone addexit z [msg:bye]");
        run("zone addstay z [msg:still]");
        run("zone stayinterval z 20");
        assertEquals("say hi there", zone("z").getEnterActions().get(0));
        assertEquals("[msg:bye]", zone("z").getExitActions().get(0));
        assertEquals("[msg:still]", zone("z").getStayActions().get(0));
        assertEquals(20, zone("z").getStayInterval());
        run("zone stayinterval z 0");
        // 0 is refused by the argument's lower bound of 1, and the earlier 20 stays.
        assertTrue(saw("Integer must not be less than 1"));
        assertEquals(20, zone("z").getStayInterval());
    }

    @Test
    void exportImportAndExportAll() throws Exception {
        makeZone("exp_zone", 0, 64, 0, 3, 65, 3);
        zone("exp_zone").setShape(TriggerZone.ShapeType.SPHERE);
        run("zone addenter exp_zone [msg:hi]");
        run("zone export exp_zone");
        // Exports go under config/dalvatec/exports, relative to the working directory: one
        // <name>.json per zone, and _all_zones.json for exportall.
        Path file = Path.of("config", "dalvatec", "exports", "exp_zone.json");
        assertTrue(Files.readString(file).contains("\"shape\": \"SPHERE\""));
        // Import will not overwrite an existing zone. After the delete, the same file brings back
        // the sphere shape and the enter action.
        run("zone import exp_zone");
        assertTrue(saw("Zone 'exp_zone' already exists!"));
        run("zone delete exp_zone");
        run("zone import exp_zone");
        assertEquals(TriggerZone.ShapeType.SPHERE, zone("exp_zone").getShape());
        assertEquals("[msg:hi]", zone("exp_zone").getEnterActions().get(0));
        run("zone exportall");
        assertTrue(Files.readString(file.resolveSibling("_all_zones.json")).contains("exp_zone"));
        run("zone import missing_file");
        assertTrue(saw("File not found: missing_file.json"));
    }

    @Test
    void importedUnknownShapeKeepsBox() throws Exception {
        Path file = Path.of("config", "dalvatec", "exports", "odd_shape.json");
        Files.createDirectories(file.getParent());
        // An unknown shape name falls back to BOX, while the other fields, such as silent, are
        // still read.
        Files.writeString(file, "{\"name\":\"odd_shape\",\"pos1\":[0,0,0],\"pos2\":[2,2,2],\"shape\":\"PYRAMID\",\"silent\":true}");
        run("zone import odd_shape");
        assertEquals(TriggerZone.ShapeType.BOX, zone("odd_shape").getShape());
        assertTrue(zone("odd_shape").isSilent());
    }

    @Test
    void varCommandsAndAVarCondition() {
        makeZone("vault", 0, 64, 0, 3, 65, 3);
        // The condition wants global gold of at least 7. The first entry fails with gold unset;
        // then 5 plus 2.5 gives 7.5, so the entry after leaving fires.
        zone("vault").setConditions(java.util.List.of("var:global:gold:>=:7"));
        run("zone addenter vault [msg:rich]");
        walk(1.5, 64, 1.5);
        assertFalse(saw("[chat] rich"));
        walk(20, 64, 20);
        run("var set global gold 5");
        run("var add global gold 2.5");
        run("var list");
        assertTrue(saw("gold §7= §f7.5"));
        walk(1.5, 64, 1.5);
        assertTrue(saw("[chat] rich"));
    }

    @Test
    void varPlayerScopeGetRemoveAndBadAmount() {
        run("var set player title Sir Knight");
        assertEquals("Sir Knight", vars().getPlayer(player.m_20148_(), "title"));
        // The scope "me" is not "global", so it reads the player's own variables.
        run("var get me title");
        assertTrue(saw("§btitle §7= §fSir Knight"));
        run("var add player coins x");
        assertTrue(saw("Invalid double 'x'"));
        run("var remove player title");
        // After removal the getter returns an empty string.
        assertEquals("", vars().getPlayer(player.m_20148_(), "title"));
        // This is sent from a source that is not a player, so the player-scope set is refused and
        // nothing is stored.
        host.server.m_129892_().m_230957_(host.server.m_129893_(), "var set player k v");
        assertTrue(vars().getAllPlayer(player.m_20148_()).isEmpty(), "a player scope needs a player");
    }

    @Test
    void commandsNeedPermissionLevelTwo() {
        var guest = host.join("Guest", 0);
        // The guest joins at level 0, so the /zone root is hidden and Brigadier reports an unknown
        // command.
        host.server.m_129892_().m_230957_(guest.m_20203_(), "zone list");
        assertTrue(guest.shown.stream().anyMatch(l -> l.contains("Unknown or incomplete command")));
    }
}
