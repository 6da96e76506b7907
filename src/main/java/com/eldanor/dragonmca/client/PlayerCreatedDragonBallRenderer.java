/*
 * Replaces the renderer for the dragon ball block entity so that balls can be drawn at a chosen
 * size. The size option comes from a client-side map keyed by packed block position, which
 * setScale fills and which logout clears. Failing that, it comes from an integer in the block
 * entity's persistent data. When either source exists, preRender scales the model about the
 * block's bottom center before the parent renderer continues. The class registers itself on the
 * mod event bus on the client.
 */
package com.eldanor.dragonmca.client;

import com.dragonminez.client.init.blocks.renderer.DragonBallBlockRenderer;
import com.dragonminez.common.init.MainBlockEntities;
import com.dragonminez.common.init.block.entity.DragonBallBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import software.bernie.geckolib.cache.object.BakedGeoModel;

@Mod.EventBusSubscriber(modid = "dragon_mca_compat", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class PlayerCreatedDragonBallRenderer extends DragonBallBlockRenderer {
    /**
     * Persistent-data key holding the size option saved on the block entity.
     */
    private static final String SIZE_KEY = "dragon_mca_compat:created_size";
    /**
     * Concurrent map, since setScale may be called from a different thread than the renderer reads
     * from. Entries here take priority over the persistent-data value.
     */
    private static final Map<Long, Integer> CLIENT_SCALES = new ConcurrentHashMap<>();

    public PlayerCreatedDragonBallRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void preRender(PoseStack poseStack, DragonBallBlockEntity animatable,
                          BakedGeoModel model, MultiBufferSource bufferSource,
                          VertexConsumer buffer, boolean isReRender, float partialTick,
                          int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // If there is no cached entry and no tag, this yields 0. The check below keeps that
        // default from shrinking ordinary balls.
        int option = CLIENT_SCALES.getOrDefault(
                animatable.m_58899_().m_121878_(), animatable.getPersistentData().m_128451_(SIZE_KEY));
        if (CLIENT_SCALES.containsKey(animatable.m_58899_().m_121878_())
                || animatable.getPersistentData().m_128441_(SIZE_KEY)) {
            float scale = sizeScale(option);
            // Translating to the horizontal center, scaling, then translating back grows the ball
            // outward from its base center, so it stays seated on the block floor instead of
            // sliding off toward a corner.
            poseStack.m_85837_(0.5D, 0.0D, 0.5D);
            poseStack.m_85841_(scale, scale, scale);
            poseStack.m_85837_(-0.5D, 0.0D, -0.5D);
        }
        super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick,
                packedLight, packedOverlay, red, green, blue, alpha);
    }

    // Always render, even when the ball's block is outside the view frustum.
    public boolean shouldRenderOffScreen(DragonBallBlockEntity blockEntity) {
        return true;
    }

    @Override
    public int m_142163_() {
        // Render view distance, in blocks, for these block entities.
        return 4096;
    }

    @SubscribeEvent
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(MainBlockEntities.DRAGON_BALL_BLOCK_ENTITY.get(),
                PlayerCreatedDragonBallRenderer::new);
    }

    public static void clearClientCache() {
        CLIENT_SCALES.clear();
    }

    /**
     * A negative option deletes the client override, so the persistent-data value or the default
     * size applies again. Larger options are capped at 9, so 12 becomes 9 and then a tenfold
     * scale.
     */
    public static void setScale(BlockPos pos, int sizeOption) {
        if (sizeOption < 0) {
            CLIENT_SCALES.remove(pos.m_121878_());
        } else {
            CLIENT_SCALES.put(pos.m_121878_(), Math.min(9, sizeOption));
        }
    }

    /**
     * Options 0 to 2 shrink the ball, 3 and 4 keep full size, and 5 to 9 enlarge it up to ten
     * times. Any other value, such as a stray number in persistent data, falls back to 1.0.
     */
    private static float sizeScale(int sizeOption) {
        return switch (sizeOption) {
            case 0 -> 0.5F;
            case 1 -> 0.7F;
            case 2 -> 0.9F;
            case 3, 4 -> 1.0F;
            case 5 -> 2.0F;
            case 6 -> 3.0F;
            case 7 -> 4.0F;
            case 8 -> 5.0F;
            case 9 -> 10.0F;
            default -> 1.0F;
        };
    }

    @Override
    public boolean m_5932_(DragonBallBlockEntity entity) {
        // Delegates to shouldRenderOffScreen, so both paths give the same answer.
        return shouldRenderOffScreen(entity);
    }
}
