/*
 * Renders created dragon ball block entities by building a new DMZ dragon ball block entity on
 * each call and handing it to DragonBallBlockRenderer. The size index in the entity's persistent
 * data picks a scale applied about the block's bottom centre, the created block's star count picks
 * which DMZ ball block to imitate, and the stored colour is copied across. The class also
 * registers itself for CreatedDragonBallBlocks.ENTITY on the mod event bus.
 */
package com.eldanor.dragonmca.client;

import com.dragonminez.client.init.blocks.renderer.DragonBallBlockRenderer;
import com.dragonminez.common.init.MainBlocks;
import com.dragonminez.common.init.block.custom.DragonBallBlock;
import com.dragonminez.common.init.block.entity.DragonBallBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.eldanor.dragonmca.dragonballs.CreatedDragonBallBlockEntity;
import com.eldanor.dragonmca.dragonballs.CreatedDragonBallBlocks;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dragon_mca_compat", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class CreatedDragonBallRenderer implements BlockEntityRenderer<CreatedDragonBallBlockEntity> {
    /**
     * DMZ renderer that does all the drawing; this class only scales the pose and prepares the
     * entity passed to it.
     */
    private final DragonBallBlockRenderer dmz;

    public CreatedDragonBallRenderer(BlockEntityRendererProvider.Context context) {
        dmz = new DragonBallBlockRenderer(context);
    }

    @Override
    public void m_6922_(CreatedDragonBallBlockEntity ball, float tick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        int sizeIndex = ball.getPersistentData().m_128451_("dragon_mca_compat:created_size");
        // Indices 0 to 3 shrink, 5 to 9 grow, and 4 or any other value keeps 1.0; index 6, for
        // example, draws at three times block size.
        float scale = switch (sizeIndex) {
            case 0 -> 0.30F;
            case 1 -> 0.50F;
            case 2 -> 0.60F;
            case 3 -> 0.80F;
            case 5 -> 2.0F;
            case 6 -> 3.0F;
            case 7 -> 4.0F;
            case 8 -> 5.0F;
            case 9 -> 10.0F;
            default -> 1.0F;
        };
        pose.m_85836_();
        // Moving to the horizontal centre, scaling, then moving back keeps the ball centred on its
        // block and resting on its floor as it grows.
        pose.m_85837_(0.5D, 0.0D, 0.5D);
        pose.m_85841_(scale, scale, scale);
        pose.m_85837_(-0.5D, 0.0D, -0.5D);

        // The cast requires the created ball's block to be a DragonBallBlock; star counts outside
        // 2 to 7 fall back to the one-star block.
        int star = ((DragonBallBlock) ball.m_58900_().m_60734_()).getBallType().getStars();
        Block visual = switch (star) {
            case 2 -> MainBlocks.DBALL2_BLOCK.get();
            case 3 -> MainBlocks.DBALL3_BLOCK.get();
            case 4 -> MainBlocks.DBALL4_BLOCK.get();
            case 5 -> MainBlocks.DBALL5_BLOCK.get();
            case 6 -> MainBlocks.DBALL6_BLOCK.get();
            case 7 -> MainBlocks.DBALL7_BLOCK.get();
            default -> MainBlocks.DBALL1_BLOCK.get();
        };
        // A new DMZ entity is created on every render call at the created ball's position, with
        // the chosen block's default state.
        BlockEntity be = ((EntityBlock) visual).m_142194_(ball.m_58899_(), visual.m_49966_());
        if (be instanceof DragonBallBlockEntity dmzBall) {
            // Given the created ball's level before it is drawn.
            dmzBall.m_142339_(ball.m_58904_());
            // Render the created ball through DMZ's own renderer, overriding only the base colour.
            dmzBall.getPersistentData().m_128405_("dragon_mca_compat:ball_color",
                    ball.getPersistentData().m_128451_("dragon_mca_compat:ball_color"));
            // Draws inside the pushed pose, so the scale above applies to the DMZ model.
            dmz.m_6922_(dmzBall, tick, pose, buffers, light, overlay);
        }
        pose.m_85849_();
    }

    @Override
    public boolean m_5932_(CreatedDragonBallBlockEntity ball) {
        return true;
    }

    @Override
    public int m_142163_() {
        return 64 * 64;
    }

    @SubscribeEvent
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // Each created dragon ball block entity gets its own instance of this renderer, built from
        // the provider context.
        event.registerBlockEntityRenderer(CreatedDragonBallBlocks.ENTITY.get(), CreatedDragonBallRenderer::new);
    }
}
