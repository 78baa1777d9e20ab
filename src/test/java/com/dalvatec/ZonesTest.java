/*
 * Checks zones as the server tick runs them. The player walks in and out of a 5-block arena, and
 * the lines collected in player.shown reveal which enter, stay and exit actions fired. The tests
 * vary the shape, one-time flag, cooldown, silent flag and enabled state, and then the conditions.
 * firesWith sets one condition, clears the collected lines and walks in and back out, so each
 * check starts outside with nothing seen.
 */
package com.dalvatec;

import static org.junit.jupiter.api.Assertions.*;

import com.dalvatec.zone.TriggerZone;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.PlayerTeam;
import org.junit.jupiter.api.Test;

/** Jobs 10-11: zones at run time, driven by the server tick, and their conditions. */
class ZonesTest extends GameTest {

    /**
     * The arena covers blocks 0 to 4 in x and z and 64 to 68 in y. Clearing shown drops the chat
     * from the two add commands, so counts start at zero.
     */
    private TriggerZone arena() {
        makeZone("arena", 0, 64, 0, 4, 68, 4);
        run("zone addenter arena [msg:in]");
        run("zone addexit arena [msg:out]");
        player.shown.clear();
        return zone("arena");
    }

    @Test
    void enterStayExitAsThePlayerWalks() {
        arena().setStayActions(List.of("[msg:stay]"));
        // With a stay interval of 10, every 10 ticks inside run the stay action once more, while
        // the enter action fires only once.
        zone("arena").setStayInterval(10);
        walk(2, 64, 2);
        assertTrue(saw("[chat] in"));
        assertTrue(saw("[actionbar] §a▶ Enter: §farena"));
        host.tick(10);
        assertEquals(1, count("[chat] stay"));
        host.tick(10);
        assertEquals(2, count("[chat] stay"));
        assertEquals(1, count("[chat] in"));
        walk(10, 64, 10);
        assertTrue(saw("[chat] out"));
        assertTrue(saw("§c◀ Exit: §farena"));
    }

    @Test
    void sphereLeavesOutTheBoxCorners() {
        arena().setShape(TriggerZone.ShapeType.SPHERE);
        // (0.1, 64.1, 0.1) lies inside the box but about 4.2 blocks from the centre (2.5, 66.5,
        // 2.5), beyond 2.5, half the 5-block width.
        walk(0.1, 64.1, 0.1);
        assertFalse(saw("[chat] in"));
        walk(2.5, 66.5, 2.5);
        assertTrue(saw("[chat] in"));
    }

    @Test
    void cylinderHeightEndsOnTopOfTheTopBlock() {
        arena().setShape(TriggerZone.ShapeType.CYLINDER);
        // The top block is 68, so the zone ends at 69 and 69.5 is above it. At (0.2, 68.5, 2.5)
        // the player is 2.3 from the axis, inside 2.5.
        walk(2.5, 69.5, 2.5);
        assertFalse(saw("[chat] in"));
        walk(0.2, 68.5, 2.5);
        assertTrue(saw("[chat] in"));
    }

    @Test
    void oneTimeZoneFiresOncePerPlayerUntilReset() {
        arena().setOneTime(true);
        walk(2, 64, 2);
        walk(10, 64, 10);
        walk(2, 64, 2);
        assertEquals(1, count("[chat] in"));
        // zone reset lets the one-time zone fire again for the player.
        run("zone reset arena");
        walk(10, 64, 10);
        walk(2, 64, 2);
        assertEquals(2, count("[chat] in"));
    }

    @Test
    void cooldownTicksBlockAQuickReentry() {
        arena().setCooldownTicks(100);
        walk(2, 64, 2);
        walk(10, 64, 10);
        walk(2, 64, 2);
        assertEquals(1, count("[chat] in"));
        walk(10, 64, 10);
        // Right after the first exit, re-entry is blocked; after 100 more ticks it fires.
        host.tick(100);
        walk(2, 64, 2);
        assertEquals(2, count("[chat] in"));
    }

    @Test
    void silentZoneRunsActionsWithoutEnterMessage() {
        arena().setSilent(true);
        walk(2, 64, 2);
        assertTrue(saw("[chat] in"));
        assertFalse(saw("Enter:"));
    }

    @Test
    void disabledZoneFiresNothing() {
        arena();
        run("zone toggle arena");
        walk(2, 64, 2);
        walk(10, 64, 10);
        assertFalse(saw("[chat] in"));
        assertFalse(saw("[chat] out"));
    }

    /** Walks in and out under the condition; true when the enter action fired. */
    private boolean firesWith(String condition) {
        zone("arena").setConditions(List.of(condition));
        player.shown.clear();
        walk(2, 64, 2);
        walk(10, 64, 10);
        return saw("[chat] in");
    }

    @Test
    void conditionsOnPlayerState() {
        arena();
        assertFalse(firesWith("item:minecraft:diamond:2"));
        // The item condition needs 2 diamonds in the inventory.
        player.m_150109_().m_36054_(new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft:diamond")), 2));
        assertTrue(firesWith("item:minecraft:diamond:2"));
        assertFalse(firesWith("team:red"));
        player.setTeam(new PlayerTeam("red"));
        assertTrue(firesWith("team:red"));
        // With health 8, health:<:10 holds and health:>=:10 does not.
        player.m_21153_(8);
        assertFalse(firesWith("health:>=:10"));
        assertTrue(firesWith("health:<:10"));
        player.f_36078_ = 5;
        assertTrue(firesWith("level:==:5"));
        assertFalse(firesWith("level:!=:5"));
    }

    @Test
    void conditionsOnTheWorld() {
        arena();
        // Time 30000 meets time:==:6000, so the condition reads the time within the 24000-tick
        // day: 30000 - 24000 = 6000.
        player.m_9236_().m_8615_(30000);
        assertTrue(firesWith("time:==:6000"));
        assertFalse(firesWith("time:>:6000"));
        assertTrue(firesWith("weather:clear"));
        // Rain without thunder meets only weather:rain; with thunder, weather:thunder holds and
        // weather:rain fails.
        player.m_9236_().setWeather(true, false);
        assertTrue(firesWith("weather:rain"));
        assertFalse(firesWith("weather:thunder"));
        player.m_9236_().setWeather(true, true);
        assertTrue(firesWith("weather:thunder"));
        assertFalse(firesWith("weather:rain"));
        assertTrue(firesWith("dim:overworld"));
        assertFalse(firesWith("dim:the_nether"));
    }

    @Test
    void varConditionsCompareNumbersOrText() {
        arena();
        vars().setGlobal("mode", "pvp");
        vars().setPlayer(player.m_20148_(), "score", "10.0");
        assertTrue(firesWith("var:global:mode:==:pvp"));
        assertTrue(firesWith("var:global:mode:!=:pve"));
        // Text values support only == and !=, so > fails. 10.0 equals 10 as numbers, and an
        // unknown operator such as ~ fails.
        assertFalse(firesWith("var:global:mode:>:abc"), "text knows only == and !=");
        assertTrue(firesWith("var:player:score:==:10"), "numbers compare as numbers");
        assertFalse(firesWith("var:player:score:<=:9.5"));
        assertFalse(firesWith("var:player:score:~:10"));
    }

    @Test
    void cooldownConditionAndAllMustHold() {
        arena();
        // The first entry passes cooldown:30; the second, within 30 seconds, does not.
        assertTrue(firesWith("cooldown:30"));
        assertFalse(firesWith("cooldown:30"), "re-entered within 30 s");
        // Every condition must hold: the weather is clear, but level:>:3 fails here, so nothing
        // fires.
        zone("arena").setConditions(List.of("weather:clear", "level:>:3"));
        player.shown.clear();
        walk(2, 64, 2);
        assertFalse(saw("[chat] in"));
    }

    @Test
    void aConditionThatFailsToParseLetsTheZoneFire() {
        arena();
        // A count that is not a number and a var condition without its parts both fail to parse,
        // and the zone fires anyway.
        assertTrue(firesWith("item:minecraft:diamond:lots"));
        assertTrue(firesWith("var:global"));
    }

    @Test
    void dimConditionFollowsTheDimensionChange() {
        arena();
        // After the change, dim reads the new dimension: the_nether holds and overworld does not.
        host.changeDimension(Level.f_46429_);
        assertFalse(firesWith("dim:overworld"));
        assertTrue(firesWith("dim:the_nether"));
    }
}
