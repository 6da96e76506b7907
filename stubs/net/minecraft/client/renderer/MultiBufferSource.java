/** Stand-in for Minecraft's MultiBufferSource, for running dragon_mca_compat off the game. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    /** The frame's buffer source: nothing is drawn, the render types asked for are kept in order. */
    class BufferSource implements MultiBufferSource {
        public final java.util.List<RenderType> requested = new java.util.ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            requested.add(renderType);
            return new VertexConsumer() {
            };
        }
    }
}
