/** Stand-in for Minecraft's BlockState, for running dragon_mca_compat off the game. */
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        super(block, values);
    }

    /**
     * Ignores all three arguments, unlike Forge, which asks the block.
     */
    public boolean isFlammable(BlockGetter level, BlockPos pos, Direction face) {
        return flammable();
    }
}
