/** Stand-in for DragonMineZ's DragonBallBlockEntity, for running dragon_mca_compat off the game. */
package com.dragonminez.common.init.block.entity;

import com.dragonminez.common.init.MainBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/** The block entity of a DMZ dragon ball, animated by GeckoLib. */
public class DragonBallBlockEntity extends BlockEntity implements GeoAnimatable {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public DragonBallBlockEntity(BlockPos pos, BlockState state) {
        super(MainBlockEntities.DRAGON_BALL_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
