/*
 * Takes over use of a DragonBallBlock whose block entity carries a dragon_mca_compat:created_set
 * tag in its persistent data. On the server it looks up every ball of that set in
 * CreatedDragonBallSetData, kept on the server's m_129783_ level. It removes each ball's block in
 * that ball's own dimension, deletes the set record, and spawns the dragon selected by the stored
 * created_dragon number. Blocks without the tag fall through to DragonBallBlock's own handling.
 */
package com.eldanor.dragonmca.mixin;

import com.dragonminez.common.init.MainEntities;
import com.dragonminez.common.init.block.custom.DragonBallBlock;
import com.dragonminez.common.init.entities.dragon.DragonWishEntity;
import com.eldanor.dragonmca.dragonballs.CreatedDragonBallSetData;
import com.eldanor.dragonmca.dragonballs.CustomDragonEntity;
import com.eldanor.dragonmca.dragonballs.DragonBallEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = DragonBallBlock.class, remap = false)
public abstract class CreatedDragonBallUseMixin {
    private static final String SET = "dragon_mca_compat:created_set";

    /**
     * Injecting cancellably at HEAD means that setting a return value skips the original m_6227_
     * body entirely.
     */
    @Inject(method = "m_6227_", at = @At("HEAD"), cancellable = true, remap = false)
    private void dragonMca$useCreatedSet(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                          BlockHitResult hit, CallbackInfoReturnable<InteractionResult> cir) {
        BlockEntity blockEntity = level.m_7702_(pos);
        // With no block entity or no set tag, this returns without a return value, so the original
        // block use proceeds.
        if (blockEntity == null || !blockEntity.getPersistentData().m_128441_(SET)) return;
        // When level.f_46443_ is true, the method reports SUCCESS without touching set data; the
        // ServerLevel casts below rely on this early exit.
        if (level.f_46443_) {
            cir.setReturnValue(InteractionResult.SUCCESS);
            return;
        }
        String setId = blockEntity.getPersistentData().m_128461_(SET);
        List<CreatedDragonBallSetData.Entry> balls = CreatedDragonBallSetData.get(((ServerLevel) level).m_7654_().m_129783_()).find(setId);
        // An unknown or already-removed set id still returns CONSUME, so the block's own behaviour
        // is blocked but nothing is removed or spawned.
        if (balls.isEmpty()) {
            cir.setReturnValue(InteractionResult.CONSUME);
            return;
        }
        // The number selects the dragon: 2 spawns CUSTOM_1, 4 spawns dragon_4, 3 spawns dragon_3,
        // 1 spawns porunga, and any other value spawns shenron.
        int number = blockEntity.getPersistentData().m_128451_("dragon_mca_compat:created_dragon");
        for (CreatedDragonBallSetData.Entry ball : balls) {
            // A ball whose dimension lookup returns null is skipped, yet the set record is still
            // removed below.
            ServerLevel ballLevel = ((ServerLevel) level).m_7654_().m_129880_(ball.dimensionKey());
            if (ballLevel != null) ballLevel.m_46961_(ball.blockPos(), false);
        }
        // The set is removed before any spawn, so a dragon that fails to spawn still uses up the
        // set.
        CreatedDragonBallSetData.get(((ServerLevel) level).m_7654_().m_129783_()).remove(setId);

        ServerLevel serverLevel = (ServerLevel) level;
        if (number == 2) {
            // If m_20615_ returns null, nothing spawns, but CONSUME is still returned.
            CustomDragonEntity custom1 = DragonBallEntities.CUSTOM_1.get().m_20615_(serverLevel);
            if (custom1 != null) {
                custom1.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, player.m_146908_(), 0F);
                serverLevel.m_7967_(custom1);
            }
        } else {
            // The definition id and the entity type are chosen by parallel ternary chains over the
            // same numbers; a new number needs a branch in both chains.
            String id = number == 4 ? "dragon_4" : number == 3 ? "dragon_3" : number == 1 ? "porunga" : "shenron";
            EntityType<?> restored = number == 4 ? MainEntities.getDragonWishEntityOrThrow("dragon_4").get()
                    : number == 3 ? MainEntities.getDragonWishEntityOrThrow("dragon_3").get()
                    : number == 1 ? MainEntities.PORUNGA.get() : MainEntities.SHENRON.get();
            // This cast requires every type chosen above to create a DragonWishEntity.
            DragonWishEntity dragon = (DragonWishEntity) restored.m_20615_(serverLevel);
            if (dragon != null) {
                dragon.setDragonDefinitionId(id);
                dragon.setOwnerName(player.m_7755_().getString());
                // The expiry is the level's m_46467_ value plus 12,000; for example, 50,000
                // becomes 62,000.
                dragon.setSummonExpiresAt(serverLevel.m_46467_() + 12_000L);
                dragon.setGrantedWish(false);
                dragon.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, player.m_146908_(), 0F);
                serverLevel.m_7967_(dragon);
            }
        }
        cir.setReturnValue(InteractionResult.CONSUME);
    }
}
