// Stand-in for the host: a console start of the game with the mod; the player's input is read from standard input.
package net.minecraft.client.main;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.PlayerTeam;

/**
 * Unlike Minecraft's launcher entry point, which parses command-line options and opens the game
 * window, this class boots a headless game host and turns each line of standard input into a chat
 * command, player action or screen interaction, printing what the player was shown after each
 * line.
 */
public class Main {
    private static final String VERBS = "/command, move X Y Z, look PITCH YAW, tick [N], sneak on|off, hold SLOT, use [X Y Z], "
            + "give ITEM [COUNT], health N, xplevel N, time N, weather clear|rain|thunder, team NAME, dim NAME, key K, "
            + "screen, click X Y, click LABEL, type TEXT, scroll N, shot FILE.png, render, save, quit";

    private final GameHost host;
    private int shownUpTo;
    private Screen lastScreen;
    private double mouseX, mouseY;

    private Main(GameHost host) { this.host = host; }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        // The only argument read is the game directory; with none, an empty path is passed to the
        // host.
        GameHost host = GameHost.boot(Path.of(args.length > 0 ? args[0] : ""));
        System.out.println("Minecraft 1.20.1 stand-in, mods " + host.mods + "; you are Dev (op) at 0.5 64 0.5. Verbs: " + VERBS);
        Main main = new Main(host);
        main.report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit")) break;
            try { main.run(line); } catch (RuntimeException e) { System.out.println("! " + e); }
            main.report();
        }
        host.stop();
        System.out.println("Saved and stopped.");
    }

    private void run(String line) throws IOException {
        if (line.startsWith("/")) { host.command(line.substring(1)); return; }
        String[] a = line.split("\\s+");
        String rest = line.substring(a[0].length()).strip();
        ServerPlayer p = host.player;
        switch (a[0]) {
            case "move" -> p.m_6034_(d(a[1]), d(a[2]), d(a[3]));
            case "look" -> { p.m_146926_((float) d(a[1])); p.m_146922_((float) d(a[2])); }
            case "tick" -> host.tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "sneak" -> p.m_20260_(a[1].equals("on"));
            case "hold" -> p.m_150109_().f_35977_ = Integer.parseInt(a[1]);
            case "use" -> System.out.println("  -> " + (a.length >= 4 ? host.use(new BlockPos(i(a[1]), i(a[2]), i(a[3]))) : host.use()));
            case "give" -> {
                Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(a[1]));
                if (item == Items.f_41852_) System.out.println("  Unknown item " + a[1]);
                else p.m_150109_().m_36054_(new ItemStack(item, a.length > 2 ? i(a[2]) : 1));
            }
            case "health" -> p.m_21153_((float) d(a[1]));
            case "xplevel" -> p.f_36078_ = i(a[1]);
            case "time" -> p.m_9236_().m_8615_(Long.parseLong(a[1]));
            case "weather" -> p.m_9236_().setWeather(!a[1].equals("clear"), a[1].equals("thunder"));
            case "team" -> p.setTeam(new PlayerTeam(a[1]));
            case "dim" -> host.changeDimension(a[1].contains("nether") ? Level.f_46429_ : a[1].contains("end") ? Level.f_46430_ : Level.f_46428_);
            case "key" -> { if (!host.pressKey(a[1].charAt(0))) System.out.println("  No key mapping on " + a[1]); host.mc.tick(); }
            case "screen" -> listScreen();
            case "click" -> {
                boolean hit;
                if (a.length == 3 && a[1].matches("-?\\d+(\\.\\d+)?") && a[2].matches("-?\\d+(\\.\\d+)?")) {
                    mouseX = d(a[1]); mouseY = d(a[2]);
                    hit = host.click(mouseX, mouseY);
                } else hit = host.click(rest);
                if (!hit) System.out.println("  Nothing there to click.");
            }
            case "type" -> { if (host.screen() != null) host.type(rest); }
            case "scroll" -> { if (host.screen() != null) host.screen().m_6050_(mouseX, mouseY, d(a[1])); }
            case "shot" -> shot(rest);
            case "render" -> {
                List<String> drawn = host.render();
                System.out.println("  " + drawn.size() + " outline(s) drawn");
                drawn.forEach(s -> System.out.println("  " + s));
            }
            case "save" -> { host.save(); System.out.println("  Saved."); }
            default -> System.out.println("  Unknown verb. Verbs: " + VERBS);
        }
    }

    private static double d(String s) { return Double.parseDouble(s); }
    private static int i(String s) { return Integer.parseInt(s); }

    private void listScreen() {
        Screen s = host.screen();
        if (s == null) { System.out.println("  No screen open."); return; }
        System.out.println("  " + s.getClass().getSimpleName() + " (" + s.f_96543_ + "x" + s.f_96544_ + ")");
        for (AbstractWidget w : s.m_6702_())
            System.out.printf("  %-7s %-28s at %d,%d %dx%d%s%n", w.getClass().getSimpleName(), "\"" + GameHost.label(w) + "\"",
                    w.m_252754_(), w.m_252907_(), w.m_5711_(), w.m_93694_(),
                    w instanceof net.minecraft.client.gui.components.EditBox e ? " value=\"" + e.m_94155_() + "\"" + (e.m_93696_() ? " (focused)" : "") : "");
    }

    private void shot(String file) throws IOException {
        if (host.screen() == null) { System.out.println("  No screen open."); return; }
        BufferedImage image = new BufferedImage(host.screen().f_96543_, host.screen().f_96544_, BufferedImage.TYPE_INT_ARGB);
        host.screen().m_88315_(new GuiGraphics(image), (int) mouseX, (int) mouseY, 0);
        ImageIO.write(image, "png", new File(file));
        System.out.println("  Wrote " + new File(file).getAbsolutePath());
    }

    /** Prints what the player was shown since the last report (a run of teleports as its last one) and screen changes. */
    private void report() {
        List<String> shown = host.player.shown;
        for (int i = shownUpTo; i < shown.size(); i++) {
            String s = shown.get(i);
            if (s.startsWith("[teleport]") && i + 1 < shown.size() && shown.get(i + 1).startsWith("[teleport]")) continue;
            System.out.println("  " + Font.strip(s).replace("\n", "\n    "));
        }
        shownUpTo = shown.size();
        if (host.screen() != lastScreen) {
            lastScreen = host.screen();
            System.out.println("  [screen] " + (lastScreen == null ? "closed" : lastScreen.getClass().getSimpleName() + " opened (type 'screen' to see it)"));
        }
    }
}
