// Stand-in for the host: boots Minecraft 1.20.1 with Forge and the mod in one JVM, as single-player does.
package net.minecraft.client.main;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * One game: the client, the integrated server with its world under runDir/world, and the op player "Dev"
 * (permission level 4). Each boot starts from empty event buses and registries.
 */
public class GameHost {
    public final MinecraftServer server;
    public final Minecraft mc;
    public final ServerPlayer player;
    public final List<String> mods;

    private GameHost(Path runDir) {
        MinecraftForge.EVENT_BUS.clear();
        BuiltInRegistries.bootstrap();
        mc = Minecraft.reset();
        EventBus modBus = new EventBus();
        mods = ModLoader.loadMods(modBus);
        modBus.post(new RegisterEvent());
        setup(modBus, new FMLCommonSetupEvent());
        modBus.post(new RegisterKeyMappingsEvent(mc.keyMappings));
        setup(modBus, new FMLClientSetupEvent());

        server = new MinecraftServer(runDir.resolve("world"));
        ServerLifecycleHooks.setCurrentServer(server);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        player = join("Dev", 4, true);
    }

    public static GameHost boot(Path runDir) { return new GameHost(runDir); }

    private static void setup(EventBus bus, ParallelDispatchEvent event) {
        bus.post(event);
        event.runWork();
    }

    /** A player joins at 0.5 64 0.5 in the overworld; the first one is the client's own. */
    public ServerPlayer join(String name, int permission, boolean local) {
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        ServerPlayer p = new ServerPlayer(overworld, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name, permission);
        p.m_6034_(0.5, 64, 0.5);
        server.m_6846_().m_11314_().add(p);
        if (local) mc.f_91074_ = new LocalPlayer(p);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    public ServerPlayer join(String name, int permission) { return join(name, permission, false); }

    public void tick(int n) {
        for (int i = 0; i < n; i++) { server.tick(); mc.tick(); }
    }

    /** Runs a command as the player, as the chat box does. */
    public void command(String command) { mc.f_91074_.f_108617_.m_246623_(command); }

    /** Right-click on a block with the held item. */
    public InteractionResult use(BlockPos pos) {
        return player.m_21205_().m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, pos));
    }

    /** Right-click in the air with the held item. */
    public InteractionResult use() {
        return player.m_21205_().m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND).m_19089_();
    }

    public void changeDimension(ResourceKey<Level> to) {
        ResourceKey<Level> from = player.m_9236_().m_46472_();
        player.setLevel(server.m_129880_(to));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, from, to));
    }

    /** Presses the key mapping bound to the key (a letter). */
    public boolean pressKey(char key) {
        for (KeyMapping k : mc.keyMappings) if (k.keyCode() == Character.toUpperCase(key)) { k.click(); return true; }
        return false;
    }

    public Screen screen() { return mc.f_91080_; }

    /** A widget's label: its message, or an edit box's hint, without § codes. */
    public static String label(AbstractWidget w) {
        String s = w.m_6035_().getString();
        if (s.isEmpty() && w instanceof EditBox e && e.hint() != null) s = e.hint().getString();
        return Font.strip(s);
    }

    public boolean click(double x, double y) { return screen() != null && screen().m_6375_(x, y, 0); }

    /** Clicks the middle of the first widget whose label holds the text. */
    public boolean click(String label) {
        if (screen() == null) return false;
        for (AbstractWidget w : new ArrayList<>(screen().m_6702_()))
            if (label(w).contains(label)) return click(w.m_252754_() + w.m_5711_() / 2.0, w.m_252907_() + w.m_93694_() / 2.0);
        return false;
    }

    /** Types into the focused box; "\b" is the backspace key. */
    public void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.startsWith("\\b", i)) { screen().m_7933_(EditBox.KEY_BACKSPACE, 0, 0); i++; }
            else screen().m_5534_(text.charAt(i), 0);
        }
    }

    public List<String> render() { return new ArrayList<>(mc.renderLevel()); }

    public void save() { server.saveAll(); }

    public void stop() {
        save();
        ServerLifecycleHooks.setCurrentServer(null);
    }
}
