/*
 * Gives DragonBallBlockRenderer a getRenderColor that tints each ball from the int stored under
 * dragon_mca_compat:ball_color in its block entity's persistent data. A value of 0 renders white;
 * any other value goes to Color.ofOpaque, so 0xFF0000 renders opaque red.
 */
package com.eldanor.dragonmca.mixin;

import com.dragonminez.client.init.blocks.renderer.DragonBallBlockRenderer;
import com.dragonminez.common.init.block.entity.DragonBallBlockEntity;

import org.spongepowered.asm.mixin.Mixin;

import software.bernie.geckolib.core.object.Color;

@Mixin(value = DragonBallBlockRenderer.class, remap = false)
public abstract class DragonBallColorRendererMixin {
    public Color getRenderColor(DragonBallBlockEntity blockEntity, float partialTicks, int packedLight) {
        int color = blockEntity.getPersistentData().m_128451_("dragon_mca_compat:ball_color");
        return color == 0 ? Color.WHITE : Color.ofOpaque(color);
    }
}
