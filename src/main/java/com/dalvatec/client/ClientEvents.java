/*
 * Registers a client-only key mapping on the mod event bus, then during client setup attaches zone
 * rendering and a per-tick handler to the Forge game bus. At the end of each client tick, when the
 * in-world check passes and no screen is open, the key opens a QuickKeyframeScreen.
 */
package com.dalvatec.client;

import com.dalvatec.DalvaTecMod;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = DalvaTecMod.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientEvents {

    /**
     * Default key is K. This one static instance is both registered and polled each tick, so both
     * must keep using it.
     */
    public static final KeyMapping KEY_QUICK_KF = new KeyMapping(
            "key.dalvatec.quick_keyframe", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_K, "key.categories.dalvatec");

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        event.register(KEY_QUICK_KF);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Added by hand because this class is subscribed to the MOD bus, where tick and
        // world-render events are not posted.
        MinecraftForge.EVENT_BUS.addListener(ZoneRenderer::onRenderLevel);
        MinecraftForge.EVENT_BUS.addListener(ClientEvents::onClientTick);
    }

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client tick events fire in both START and END phases, so this keeps the work to once per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Only react to the key in-world with no screen open
        if (mc.f_91074_ == null || mc.f_91080_ != null) {
            return;
        }
        
        // Repeats while m_90859_ returns true, and each pass hands a new QuickKeyframeScreen to
        // m_91152_.
        while (KEY_QUICK_KF.m_90859_()) {
            mc.m_91152_(new QuickKeyframeScreen());
        }
    }
}
