// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);

    public Vec3 m_90583_() { return position; }
    public void setPosition(Vec3 position) { this.position = position; }
}
