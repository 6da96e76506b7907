/** Stand-in for DragonMineZ's HairRenderer, for running dragon_mca_compat off the game. */
package com.dragonminez.client.render.hair;

import com.dragonminez.common.hair.CustomHair;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;

/** Draws nothing; keeps the hair and colour of the last render. */
public final class HairRenderer {
    public static CustomHair lastHair;
    public static float[] lastColor;
    public static int renderCount;

    private HairRenderer() {
    }

    public static void render(PoseStack poseStack, MultiBufferSource buffers, CustomHair hair, CustomHair transitionHair,
                              float progress, Object headBone, Object character, Object stats, float[] color,
                              float[] transitionColor, boolean transforming, boolean forceBase, float partialTick,
                              int packedLight, int packedOverlay, float xOffset, float yOffset, float zOffset) {
        lastHair = hair;
        lastColor = color;
        renderCount++;
    }
}
