/*
 * Checks that zones, variables and cutscenes survive a restart, and that zones stored in the older
 * NBT layout still load and run. It also checks that the client gets the data on login and on a
 * dimension change. Finally, it checks that DeleteZone, SetVar and SaveZone packets are held to
 * permission and name rules on the server.
 */
package com.dalvatec;

import static org.junit.jupiter.api.Assertions.*;

import com.dalvatec.client.ClientCutsceneData;
import com.dalvatec.client.ClientVarData;
import com.dalvatec.client.ClientZoneData;
import com.dalvatec.network.DeleteZonePacket;
import com.dalvatec.network.ModNetwork;
import com.dalvatec.network.SaveCutscenePacket;
import com.dalvatec.network.SaveZonePacket;
import com.dalvatec.network.SetVarPacket;
import com.dalvatec.zone.CutsceneManager;
import com.dalvatec.zone.TriggerZone;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** Jobs 14-15: saved data across a restart, the old NBT format, sync to the client, packet checks. */
class SavedAndSyncTest extends GameTest {

    @Test
    void zonesVariablesAndCutscenesSurviveARestart() {
        makeZone("keep", 1, 2, 3, 4, 5, 6);
        run("zone addenter keep [msg:hi]");
        zone("keep").setShape(TriggerZone.ShapeType.CYLINDER);
        zone("keep").setOneTime(true);
        zone("keep").markPlayerTriggered(player.m_20148_());
        zone("keep").setConditions(List.of("level:>:1"));
        run("var set global g 1");
        run("var set player p 2");
        // Of the keyframe values 1 to 6, the sixth comes back as durationTicks 6, followed by
        // transition 1 and the action.
        ModNetwork.sendToServer(new SaveCutscenePacket("cs", List.of(new CutsceneManager.Keyframe(1, 2, 3, 4, 5, 6, 1, "[msg:x]"))));
        restart();
        TriggerZone z = zone("keep");
        assertEquals(new BlockPos(4, 5, 6), z.getPos2());
        assertEquals(List.of("[msg:hi]"), z.getEnterActions());
        assertEquals(List.of("level:>:1"), z.getConditions());
        assertEquals(TriggerZone.ShapeType.CYLINDER, z.getShape());
        assertTrue(z.hasPlayerTriggered(player.m_20148_()));
        assertEquals("1", vars().getGlobal("g"));
        assertEquals("2", vars().getPlayer(player.m_20148_(), "p"));
        CutsceneManager.Keyframe kf = CutsceneManager.get(player.m_284548_()).get("cs").getKeyframes().get(0);
        assertEquals(6, kf.durationTicks);
        assertEquals("[msg:x]", kf.action);
        assertEquals(1, kf.transition);
    }

    @Test
    void zonesInTheOldNbtFormatStillLoad() throws Exception {
        // The old layout stores corners as separate int tags, enter actions under enterCmds as a
        // list, and the exit action as one exitCommand string; x1 and z1 are not written at all.
        CompoundTag old = new CompoundTag();
        old.m_128359_("name", "legacy");
        old.m_128405_("x2", 3); old.m_128405_("y1", 64); old.m_128405_("y2", 65); old.m_128405_("z2", 3);
        old.m_128379_("enabled", true);
        ListTag cmds = new ListTag();
        cmds.add(StringTag.m_129297_("[msg:old list]"));
        old.m_128365_("enterCmds", cmds);
        old.m_128359_("exitCommand", "[msg:old single]");
        ListTag zonesTag = new ListTag();
        zonesTag.add(old);
        CompoundTag data = new CompoundTag();
        data.m_128365_("zones", zonesTag);
        // The zones list sits in a "data" compound under the root. The file is written while the
        // host is stopped, so the next boot reads it.
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", data);
        host.stop();
        NbtIo.writeCompressed(root, dir.resolve("world/data/dalvatec_zones.dat"));
        boot();
        // Walking in and then out runs both old fields: the list as enter actions and the single
        // string as an exit action. The stay interval, absent from the tag, comes out as 40.
        walk(1, 64, 1);
        walk(9, 64, 9);
        assertTrue(saw("[chat] old list"));
        assertTrue(saw("[chat] old single"));
        assertEquals(40, zone("legacy").getStayInterval());
    }

    @Test
    void loginSyncsZonesVariablesAndCutscenes() {
        makeZone("seen", 0, 0, 0, 1, 1, 1);
        run("var set global shown yes");
        ModNetwork.sendToServer(new SaveCutscenePacket("cs", List.of()));
        restart();
        // These client-side copies are read after the restart's login, with no further command
        // run.
        assertEquals(List.of("seen"), ClientZoneData.getNames());
        assertEquals("yes", ClientVarData.getGlobal().get("shown"));
        assertEquals(List.of("cs"), ClientCutsceneData.getNames());
    }

    @Test
    void dimensionChangeSyncsZones() {
        // The zone is added straight to the ZoneManager, bypassing the commands, so the client
        // does not know of it until the dimension change.
        zones().addZone(new TriggerZone("quiet", BlockPos.f_121853_, BlockPos.f_121853_));
        assertNull(ClientZoneData.byName("quiet"));
        host.changeDimension(Level.f_46430_);
        assertNotNull(ClientZoneData.byName("quiet"));
    }

    @Test
    void packetsFromPlayersBelowLevelTwoChangeNothing() {
        makeZone("safe", 0, 0, 0, 1, 1, 1);
        // After the level-0 guest joins, none of the three packets has any effect: safe remains,
        // new1 is absent, and k still reads as empty.
        host.join("Guest", 0, true);
        ModNetwork.sendToServer(new DeleteZonePacket("safe"));
        ModNetwork.sendToServer(new SetVarPacket("global", "k", "v"));
        ModNetwork.sendToServer(new SaveZonePacket("new1", BlockPos.f_121853_, BlockPos.f_121853_, true, false, false, 40, "BOX", 0, List.of(), List.of(), List.of(), List.of()));
        assertNotNull(zone("safe"));
        assertNull(zone("new1"));
        assertEquals("", vars().getGlobal("k"));
    }

    @Test
    void saveZonePacketRefusesBadNamesAndDuplicates() {
        // A space, a hyphen or an empty name is refused, while the letters, digits and underscore
        // in "ok_1" pass.
        for (String name : List.of("bad name", "bad-name", ""))
            ModNetwork.sendToServer(new SaveZonePacket(name, BlockPos.f_121853_, BlockPos.f_121853_, true, false, false, 40, "BOX", 0, List.of(), List.of(), List.of(), List.of()));
        assertTrue(zones().getAllZones().isEmpty());
        ModNetwork.sendToServer(new SaveZonePacket("ok_1", BlockPos.f_121853_, BlockPos.f_121853_, true, false, false, 40, "CONE", 0, List.of(), List.of(), List.of(), List.of()));
        // An unknown shape such as CONE is stored as BOX, and a second save under the same name is
        // refused with a message.
        assertEquals(TriggerZone.ShapeType.BOX, zone("ok_1").getShape());
        ModNetwork.sendToServer(new SaveZonePacket("ok_1", BlockPos.f_121853_, BlockPos.f_121853_, true, false, false, 40, "BOX", 0, List.of(), List.of(), List.of(), List.of()));
        assertTrue(saw("Zone 'ok_1' already exists!"));
    }
}
