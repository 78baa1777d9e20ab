// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** Buffers per render type; ending a batch puts its contents on the screen ({@link #drawn}). */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, VertexConsumer> buffers = new HashMap<>();
        public final List<String> drawn = new ArrayList<>();

        @Override public VertexConsumer m_6299_(RenderType type) { return buffers.computeIfAbsent(type, t -> new VertexConsumer()); }

        public void m_109912_(RenderType type) {
            VertexConsumer c = buffers.get(type);
            if (c == null) return;
            drawn.addAll(c.pending);
            c.pending.clear();
        }
    }
}
