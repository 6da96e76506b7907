/** Stand-in for Minecraft's MultiBufferSource, for running dragon_mca_compat off the game. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);
}
