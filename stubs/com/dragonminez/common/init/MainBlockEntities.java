/** Stand-in for DragonMineZ's MainBlockEntities, for running dragon_mca_compat off the game. */
package com.dragonminez.common.init;

import com.dragonminez.common.init.block.entity.DragonBallBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** DMZ's block entity types. */
public final class MainBlockEntities {
    private static final BlockEntityType<DragonBallBlockEntity> DRAGON_BALL = Registry.m_122965_(BuiltInRegistries.f_257049_,
            new ResourceLocation("dragonminez", "dragon_ball"),
            BlockEntityType.Builder.m_155273_(DragonBallBlockEntity::new, MainBlocks.DBALL1_BLOCK.get(), MainBlocks.DBALL2_BLOCK.get(),
                    MainBlocks.DBALL3_BLOCK.get(), MainBlocks.DBALL4_BLOCK.get(), MainBlocks.DBALL5_BLOCK.get(),
                    MainBlocks.DBALL6_BLOCK.get(), MainBlocks.DBALL7_BLOCK.get()).m_58966_(null));
    public static final Supplier<BlockEntityType<DragonBallBlockEntity>> DRAGON_BALL_BLOCK_ENTITY = () -> DRAGON_BALL;

    private MainBlockEntities() {
    }
}
