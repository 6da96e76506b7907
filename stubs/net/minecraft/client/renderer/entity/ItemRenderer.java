/** Stand-in for Minecraft's ItemRenderer, for running dragon_mca_compat off the game. */
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;

/** Draws nothing, but keeps the last item it was asked to render, how, and where. */
public class ItemRenderer {
    public int renderCount;
    public ItemStack lastStack;
    public ItemDisplayContext lastContext;
    public int lastSeed;
    public final Matrix4f lastPose = new Matrix4f();

    public void m_269128_(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay,
                          PoseStack poseStack, MultiBufferSource bufferSource, Level level, int seed) {
        renderCount++;
        lastStack = stack;
        lastContext = context;
        lastSeed = seed;
        lastPose.set(poseStack.m_85850_().m_252922_());
    }
}
