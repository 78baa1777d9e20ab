// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** The client: its player, the open screen (in a 640x360 scaled window), key mappings and the level renderer. */
public class Minecraft {
    public static final int WIDTH = 640, HEIGHT = 360;
    private static Minecraft instance = new Minecraft();

    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public final Camera camera = new Camera();
    private final RenderBuffers renderBuffers = new RenderBuffers();

    public static Minecraft m_91087_() { return instance; }

    /** A new client, for a new boot. */
    public static Minecraft reset() { return instance = new Minecraft(); }

    public void m_91152_(Screen screen) {
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, WIDTH, HEIGHT);
    }

    public RenderBuffers m_91269_() { return renderBuffers; }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** One frame of the level from the player's eyes; returns what was drawn. */
    public List<String> renderLevel() {
        List<String> drawn = renderBuffers.m_110104_().drawn;
        drawn.clear();
        if (f_91074_ != null) camera.setPosition(new Vec3(f_91074_.m_20185_(), f_91074_.m_20186_() + 1.62, f_91074_.m_20189_()));
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values())
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), camera));
        return drawn;
    }
}
