/*
 * Checks the action strings a zone runs when the player walks in: chat and screen output,
 * variables and their placeholders, movement and effects, boss bars, other zones, timing, cameras,
 * blocks and saved inventories. Most tests go through enterWith. They then read the player's
 * recorded lines with saw or count, or inspect world and player state after ticking the host on.
 */
package com.dalvatec;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Job 12: the enter actions, run as the player walks into a zone. */
class ActionsTest extends GameTest {

    /**
     * Builds zone "act" from 0,64,0 to 4,66,4 and stands the player at 2.5,64,2.5 inside it.
     * Clearing the shown lines first means saw only finds what this entry produced, not the
     * creation message from makeZone.
     */
    private void enterWith(String... actions) {
        makeZone("act", 0, 64, 0, 4, 66, 4);
        zone("act").setEnterActions(List.of(actions));
        player.shown.clear();
        walk(2.5, 64, 2.5);
    }

    @Test
    void messagesTitlesSoundsParticles() {
        // The player stands at 2.5,64,2.5, yet {x},{y},{z} give 2,64,2, whole block numbers. The
        // title action splits into title, subtitle and the times 5/40/5. The unknown particle
        // "nosuch" is followed by the zone particle still showing, so a bad action does not stop
        // the ones after it.
        enterWith("[msg:&aHi {player} in {zone} at {x},{y},{z}]", "[actionbar:&bbar]",
                "[title:&6Big:&7Small:5:40:5]", "[sound:minecraft:entity.experience_orb.pickup:0.5:2]",
                "[particle:flame:7]", "[particle:nosuch:7]", "[zoneparticle:heart:1]");
        assertTrue(saw("[chat] §aHi Dev in act at 2,64,2"));
        assertTrue(saw("[actionbar] §bbar"));
        assertTrue(saw("[title] §6Big"));
        assertTrue(saw("[subtitle] §7Small"));
        assertTrue(saw("[titletimes] 5/40/5"));
        assertTrue(saw("[sound] minecraft:entity.experience_orb.pickup at 2,64,2 vol 0.5 pitch 2.0"));
        // The flame appears at 65.0, one block above the feet at 64.
        assertTrue(saw("[particle] minecraft:flame x7 at 2.5 65.0 2.5"));
        // The zone particle lands on both outer corners, 0,64,0 and 5,67,5, which is the second
        // corner 4,66,4 plus one on each axis.
        assertTrue(saw("[particle] minecraft:heart x1 at 0.0 64.0 0.0"));
        assertTrue(saw("[particle] minecraft:heart x1 at 5.0 67.0 5.0"));
    }

    @Test
    void variablesAndPlaceholdersOfVariables() {
        vars().setGlobal("greeting", "Howdy");
        vars().setGlobal("echo", "say {var:global.echo}");
        // The value of echo names echo itself, and the timeout turns an endless substitution into
        // a failure instead of a hang.
        assertTimeoutPreemptively(java.time.Duration.ofSeconds(10), () -> enterWith("[setvar:global:door:open]",
                "[addvar:player:coins:2]", "[addvar:player:coins:1.5]",
                "[msg:{var:global.greeting} {var:player.coins} {var:global.door}]", "[msg:{var:global.echo}]"));
        assertTrue(saw("[chat] say {var:global.echo}"), "a value that names itself is put in once");
        assertEquals("open", vars().getGlobal("door"));
        // coins was never set, so the two adds give 0 + 2 + 1.5, stored as the text "3.5". The msg
        // after them already sees this value, since actions run in list order.
        assertEquals("3.5", vars().getPlayer(player.m_20148_(), "coins"));
        assertTrue(saw("[chat] Howdy 3.5 open"));
    }

    @Test
    void teleportFreezeAndPlainCommandAsServer() {
        makeZone("other", 50, 0, 50, 51, 1, 51);
        // The unbracketed entry runs as a plain command, here turning zone "other" off.
        enterWith("[tp:10:70:-5]", "[freeze:40]", "zone toggle other");
        assertEquals(-5.0, player.m_20189_());
        assertEquals(70.0, player.m_20186_());
        // The freeze number 40 becomes the effect's duration, and forty ticks later the effect has
        // run out.
        assertEquals(40, player.effects.get(MobEffects.f_19597_).m_19557_());
        assertTrue(player.m_21023_(MobEffects.f_19603_));
        assertFalse(zone("other").isEnabled());
        host.tick(40);
        assertFalse(player.m_21023_(MobEffects.f_19597_));
    }

    @Test
    void bossBarShowSetHide() {
        makeZone("act", 0, 64, 0, 4, 66, 4);
        // show with 200 and 50 reports 25%, that is 50 out of 200, while the stay action's 80
        // gives progress 0.8. The stay interval of 5 lets one stay run during host.tick(5).
        zone("act").setEnterActions(List.of("[bossbar:show:b1:&cBoss:red:200:50]"));
        zone("act").setStayActions(List.of("[bossbar:set:b1:80]"));
        zone("act").setExitActions(List.of("[bossbar:hide:b1]"));
        zone("act").setStayInterval(5);
        walk(2, 64, 2);
        assertTrue(saw("[bossbar] show '§cBoss' red 25%"));
        host.tick(5);
        assertEquals(0.8f, player.bossBars.iterator().next().m_142717_(), 1e-6);
        walk(20, 64, 20);
        assertTrue(saw("[bossbar] hide '§cBoss'"));
        assertTrue(player.bossBars.isEmpty());
    }

    @Test
    void enableDisableResetOtherZones() {
        makeZone("a", 50, 0, 50, 51, 1, 51);
        makeZone("b", 60, 0, 60, 61, 1, 61);
        zone("a").setEnabled(false);
        zone("b").setOneTime(true);
        zone("b").markPlayerTriggered(player.m_20148_());
        enterWith("[enable:a]", "[disable:act]", "[reset:b]");
        assertTrue(zone("a").isEnabled());
        assertFalse(zone("act").isEnabled());
        // reset:b clears the one-time record set just above, so the count is back to 0.
        assertEquals(0, zone("b").getTriggeredCount());
    }

    @Test
    void delayRunsLater() {
        // "later" appears exactly 20 ticks after the walk and "last" 10 ticks after that, so the
        // second delay counts from the end of the first, not from the entry.
        enterWith("[msg:now]", "[delay:20]", "[msg:later]", "[delay:10]", "[msg:last]");
        assertTrue(saw("[chat] now"));
        assertFalse(saw("[chat] later"));
        host.tick(19);
        assertFalse(saw("[chat] later"));
        host.tick(1);
        assertTrue(saw("[chat] later"));
        assertFalse(saw("[chat] last"));
        host.tick(10);
        assertTrue(saw("[chat] last"));
    }

    @Test
    void randomRunsExactlyOneOfTheNext() {
        enterWith("[random:3]", "[msg:r1]", "[msg:r2]", "[msg:r3]", "[msg:after]");
        for (int round = 0; round < 6; round++) {
            walk(20, 64, 20);
            player.shown.clear();
            walk(2.5, 64, 2.5);
            // "[chat] r" matches r1, r2 and r3 but not "[chat] after", so the count is the number
            // of chosen messages. Leaving to 20,64,20 first makes each round a new entry.
            assertEquals(1, count("[chat] r"), "one of three");
            assertTrue(saw("[chat] after"));
        }
    }

    @Test
    void cameraRestoresAfterItsDuration() {
        // The camera numbers are x, y and z, then the angle read back as 30, then 90, then a
        // duration of 20 ticks.
        enterWith("[camera:10:80:10:30:90:20]");
        assertEquals(GameType.SPECTATOR, player.f_8941_.m_9290_());
        assertEquals(80.0, player.m_20186_());
        assertEquals(30f, player.m_146909_());
        host.tick(20);
        // After the duration the player is back in creative at the entry spot 2.5,64, with that
        // angle at 0.
        assertEquals(GameType.CREATIVE, player.f_8941_.m_9290_());
        assertEquals(2.5, player.m_20185_());
        assertEquals(64.0, player.m_20186_());
        assertEquals(0f, player.m_146909_());
    }

    @Test
    void cameraRestoresAfterASecondCameraAndAfterARejoin() {
        enterWith("[camera:10:80:10:30:90:20]", "[delay:5]", "[camera:20:90:20:0:0:20]");
        host.tick(5);
        assertEquals(90.0, player.m_20186_());
        host.tick(20);
        // The second camera starts while the first is still running, yet its end restores the
        // state from before the first camera, not spectator.
        assertEquals(GameType.CREATIVE, player.f_8941_.m_9290_(), "back to the mode before the first camera");
        assertEquals(64.0, player.m_20186_());
        zone("act").setEnterActions(List.of("[camera:10:80:10:30:90:20]"));
        walk(20, 64, 20);
        walk(2.5, 64, 2.5);
        // Thirty ticks away outlasts the 20-tick camera, so the restore has to happen on the tick
        // after the player is back.
        awayFor(30);
        host.tick(1);
        assertEquals(GameType.CREATIVE, player.f_8941_.m_9290_(), "restored when the player is back");
        assertEquals(2.5, player.m_20185_());
    }

    @Test
    void redstoneBlockRestoresAfterItsDuration() {
        BlockPos pos = new BlockPos(7, 63, 7);
        player.m_9236_().m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
        enterWith("[redstone:7:63:7:15:30]");
        assertEquals(Blocks.f_50330_, player.m_9236_().m_8055_(pos).m_60734_());
        host.tick(30);
        assertEquals(Blocks.f_50069_, player.m_9236_().m_8055_(pos).m_60734_());
        walk(20, 64, 20);
        // The second pulse begins 10 ticks in, while the first is still active; the assert checks
        // that the stone still comes back after both.
        zone("act").setEnterActions(List.of("[redstone:7:63:7:15:30]", "[delay:10]", "[redstone:7:63:7:15:30]"));
        walk(2.5, 64, 2.5);
        host.tick(40);
        assertEquals(Blocks.f_50069_, player.m_9236_().m_8055_(pos).m_60734_(), "a second pulse still restores the stone");
    }

    @Test
    void saveinvThenLoadinvGivesTheInventoryBackAlsoAfterARestart() {
        player.m_150109_().m_36054_(new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft:emerald")), 12));
        enterWith("[saveinv:kit]");
        player.m_150109_().m_6211_();
        restart();
        // Zone "act" is used again without makeZone, because it survived the restart.
        zone("act").setEnterActions(List.of("[loadinv:kit]"));
        walk(2.5, 64, 2.5);
        var inv = player.m_150109_();
        assertEquals("minecraft:emerald", inv.m_8020_(0).m_41720_().toString());
        assertEquals(12, inv.m_8020_(0).m_41613_());
        // Slot 1 holds the wand because makeZone handed it out before saveinv ran, so the saved
        // kit includes it.
        assertTrue(inv.m_8020_(1).m_150930_(com.dalvatec.item.ModItems.ZONE_WAND.get()));
        assertEquals("§6§l✦ TriggerEngine Wand", inv.m_8020_(1).m_41786_().getString());
    }
}
