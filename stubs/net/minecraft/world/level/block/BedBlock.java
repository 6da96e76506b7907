/** Stand-in for Minecraft's BedBlock, for running dragon_mca_compat off the game. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class BedBlock extends HorizontalDirectionalBlock {
    public static final EnumProperty<BedPart> f_49440_ = BlockStateProperties.f_61391_;

    public BedBlock(Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_49440_, BedPart.FOOT));
    }

    /** A half whose other half is gone becomes air. */
    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbour, BlockPos pos, BlockPos neighbourPos) {
        Direction other = state.m_61143_(f_49440_) == BedPart.FOOT ? state.m_61143_(f_54117_) : state.m_61143_(f_54117_).m_122424_();
        if (direction != other || neighbour.m_60734_() == this && neighbour.m_61143_(f_49440_) != state.m_61143_(f_49440_)) return state;
        return Blocks.f_50016_.m_49966_();
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Only facing and part here; Minecraft's bed also has an occupied property, which its
        // shape update copies from the other half.
        builder.m_61104_(f_54117_, f_49440_);
    }
}
