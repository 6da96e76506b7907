/** Stand-in for DragonMineZ's DragonBallBlockRenderer, for running dragon_mca_compat off the game. */
package com.dragonminez.client.init.blocks.renderer;

import com.dragonminez.common.init.block.custom.DragonBallBlock;
import com.dragonminez.common.init.block.entity.DragonBallBlockEntity;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;

/** Renders DMZ dragon balls with GeckoLib; the model and texture follow the ball's star count. */
public class DragonBallBlockRenderer extends GeoBlockRenderer<DragonBallBlockEntity> {
    public DragonBallBlockRenderer(BlockEntityRendererProvider.Context context) {
        super(new BallModel());
    }

    @Override
    public Color getRenderColor(DragonBallBlockEntity animatable, float partialTick, int packedLight) {
        return Color.WHITE;
    }

    private static final class BallModel extends GeoModel<DragonBallBlockEntity> {
        private static int stars(DragonBallBlockEntity ball) {
            return ball.m_58900_().m_60734_() instanceof DragonBallBlock block ? block.getBallType().getStars() : 1;
        }

        @Override
        public ResourceLocation getModelResource(DragonBallBlockEntity ball) {
            return new ResourceLocation("dragonminez", "geo/block/dball.geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(DragonBallBlockEntity ball) {
            return new ResourceLocation("dragonminez", "textures/block/dball" + stars(ball) + ".png");
        }

        @Override
        public ResourceLocation getAnimationResource(DragonBallBlockEntity ball) {
            return new ResourceLocation("dragonminez", "animations/block/dball.animation.json");
        }
    }
}
