// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/** A stack of translations. */
public class PoseStack {
    private final Deque<double[]> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new double[3]); }

    public void m_85836_() { poses.push(poses.peek().clone()); }
    public void m_85849_() { poses.pop(); }

    public void m_85837_(double x, double y, double z) {
        double[] t = poses.peek();
        t[0] += x; t[1] += y; t[2] += z;
    }

    public double[] translation() { return poses.peek(); }
}
