/*
 * Tests cutscene playback started by packet or by a zone action. It covers keyframe movement,
 * spectator mode during playback, and restoring mode and position afterwards, also for a player
 * who left midway.
 */
package com.dalvatec;

import static org.junit.jupiter.api.Assertions.*;

import com.dalvatec.network.ModNetwork;
import com.dalvatec.network.PlayCutscenePacket;
import com.dalvatec.network.SaveCutscenePacket;
import com.dalvatec.zone.CutsceneManager;
import com.dalvatec.zone.CutsceneManager.Keyframe;

import java.util.List;

import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

/** Job 13: cutscene playback. */
class CutscenesTest extends GameTest {

    @Test
    void playbackMovesThroughKeyframesInSpectatorAndRestores() {
        // The keyframe arguments are a position, two further values (the second read back as 90
        // after the move), the duration in ticks (10 and 4), the transition (0 smooth, 1 cut) and
        // an action.
        ModNetwork.sendToServer(new SaveCutscenePacket("intro", List.of(
                new Keyframe(10.5, 70, 20.5, 10, 90, 10, 0, "[msg:first]"),
                new Keyframe(-5, 80, -5, 0, 0, 4, 1, ""))));
        assertTrue(saw("Cutscene 'intro' saved"));
        // This spot, 1,64,1, is where the player comes back to once the cutscene ends.
        player.m_6034_(1, 64, 1);
        ModNetwork.sendToServer(new PlayCutscenePacket("intro"));
        assertEquals(GameType.SPECTATOR, player.f_8941_.m_9290_());
        host.tick(5);
        assertTrue(player.m_20185_() > 1 && player.m_20185_() < 10.5, "smooth: part of the way");
        host.tick(5);
        assertEquals(10.5, player.m_20185_(), 1e-9);
        assertEquals(20.5, player.m_20189_(), 1e-9);
        assertEquals(90f, player.m_146908_());
        host.tick(1);
        // With transition 1, the second keyframe's position is reached one tick later, with no
        // in-between steps.
        assertEquals(-5.0, player.m_20185_(), "cut: at once");
        assertEquals(1, count("[chat] first"), "a keyframe action fires once");
        host.tick(4);
        assertEquals(GameType.CREATIVE, player.f_8941_.m_9290_());
        assertEquals(1.0, player.m_20185_());
        assertEquals(64.0, player.m_20186_());
        assertFalse(CutsceneManager.get(player.m_284548_()).isInCutscene(player.m_20148_()));
        ModNetwork.sendToServer(new PlayCutscenePacket("intro"));
        // The player leaves during the replay and, once back, is restored within 15 ticks.
        awayFor(20);
        host.tick(15);
        assertEquals(GameType.CREATIVE, player.f_8941_.m_9290_(), "a player who left mid-cutscene is restored when back");
        assertEquals(1.0, player.m_20185_());
    }

    @Test
    void cutsceneActionStartsItAndPausesZones() {
        ModNetwork.sendToServer(new SaveCutscenePacket("fly", List.of(new Keyframe(100, 100, 100, 0, 0, 20, 1, ""))));
        makeZone("gate", 0, 64, 0, 3, 65, 3);
        run("zone addenter gate [cutscene:fly]");
        run("zone addexit gate [msg:left]");
        walk(1, 64, 1);
        assertTrue(CutsceneManager.get(player.m_284548_()).isInCutscene(player.m_20148_()));
        host.tick(10);
        assertFalse(saw("[chat] left"), "no zone checks during a cutscene");
        // A play request for a name never saved does not stop the running cutscene. That cutscene
        // still ends and returns the player to x 1.0, where they walked in.
        ModNetwork.sendToServer(new PlayCutscenePacket("nothing"));
        host.tick(15);
        assertEquals(1.0, player.m_20185_());
    }
}
