// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class LevelRenderer {
    /** Draws the edges of a box; kept in world coordinates (pose translation plus camera) with its colour. */
    public static void m_109646_(PoseStack pose, VertexConsumer buffer, AABB box, float r, float g, float b, float a) {
        double[] t = pose.translation();
        Vec3 cam = Minecraft.m_91087_().camera.m_90583_();
        AABB world = box.move(t[0] + cam.f_82479_, t[1] + cam.f_82480_, t[2] + cam.f_82481_);
        // Records a line of text, where the game writes line vertices into the buffer.
        buffer.pending.add(String.format(Locale.ROOT, "%s rgba(%.2f, %.2f, %.2f, %.2f)", world, r, g, b, a));
    }
}
