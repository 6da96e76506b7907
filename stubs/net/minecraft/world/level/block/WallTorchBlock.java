/** Stand-in for Minecraft's WallTorchBlock, for running dragon_mca_compat off the game. */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class WallTorchBlock extends TorchBlock {
    public static final DirectionProperty f_58119_ = HorizontalDirectionalBlock.f_54117_;

    public WallTorchBlock(Properties properties) {
        // No default facing is set here, unlike Minecraft's WallTorchBlock, which defaults to
        // north.
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_58119_);
    }
}
