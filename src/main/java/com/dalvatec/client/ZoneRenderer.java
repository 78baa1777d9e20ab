/*
 * Draws zone outlines during the level-render event, acting only at the after-translucent-blocks
 * stage and only while the local player holds the zone wand. It reads the zone list from
 * ClientZoneData, queues one line box per zone into the client's shared buffer source, then
 * flushes the lines batch.
 */
package com.dalvatec.client;

import com.dalvatec.item.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

/**
 * Draws the outline of every zone while the player holds the Zone Wand:
 * enabled zones green, disabled ones red.
 */
public class ZoneRenderer {

    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || !mc.f_91074_.m_21205_().m_150930_(ModItems.ZONE_WAND.get())) return;

        PoseStack poseStack = event.getPoseStack();
        Vec3 cam = event.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();

        poseStack.m_85836_();
        // Shifting by minus the camera position makes the world-space boxes camera-relative; the
        // push before and the pop after keep that shift off the event's pose stack.
        poseStack.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        for (ClientZoneData.ZoneInfo z : ClientZoneData.getZones()) {
            // The max corners get +1 so the box encloses whole blocks: minX 0 and maxX 2 give 0.0
            // to 3.0, three blocks wide.
            AABB box = new AABB(z.minX(), z.minY(), z.minZ(), z.maxX() + 1, z.maxY() + 1, z.maxZ() + 1);
            int c = z.enabled() ? ZoneListScreen.GREEN : ZoneListScreen.RED;
            LevelRenderer.m_109646_(poseStack, buffers.m_6299_(RenderType.m_110504_()), box,
                    (c >> 16 & 0xFF) / 255f, (c >> 8 & 0xFF) / 255f, (c & 0xFF) / 255f, (c >>> 24) / 255f);
        }
        poseStack.m_85849_();
        buffers.m_109912_(RenderType.m_110504_());
    }
}
