/** Stand-in for DragonMineZ's MainBlocks, for running dragon_mca_compat off the game. */
package com.dragonminez.common.init;

import com.dragonminez.common.init.block.custom.DragonBallBlock;
import com.dragonminez.common.init.block.custom.DragonBallType;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** DMZ's Earth dragon balls, registered as dragonminez:dball1 .. dball7. */
public final class MainBlocks {
    public static final Supplier<Block> DBALL1_BLOCK = ball(DragonBallType.ONE);
    public static final Supplier<Block> DBALL2_BLOCK = ball(DragonBallType.TWO);
    public static final Supplier<Block> DBALL3_BLOCK = ball(DragonBallType.THREE);
    public static final Supplier<Block> DBALL4_BLOCK = ball(DragonBallType.FOUR);
    public static final Supplier<Block> DBALL5_BLOCK = ball(DragonBallType.FIVE);
    public static final Supplier<Block> DBALL6_BLOCK = ball(DragonBallType.SIX);
    public static final Supplier<Block> DBALL7_BLOCK = ball(DragonBallType.SEVEN);

    private MainBlocks() {
    }

    private static Supplier<Block> ball(DragonBallType type) {
        Block block = new DragonBallBlock(BlockBehaviour.Properties.m_284310_().m_60978_(3f).m_60918_(SoundType.f_56744_).m_60955_(),
                type, "earth");
        Registry.m_122965_(BuiltInRegistries.f_256975_, new ResourceLocation("dragonminez", "dball" + type.getStars()), block);
        return () -> block;
    }
}
