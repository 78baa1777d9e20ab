// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/** Collects what is drawn until its batch ends. */
public class VertexConsumer {
    /**
     * A class holding strings here; in Minecraft VertexConsumer is an interface.
     */
    public final List<String> pending = new ArrayList<>();
}
