/** Stand-in for Forge's BlockSnapshot, for running dragon_mca_compat off the game. */
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/** The block at a position before a change, with the level to read the current one from. */
public class BlockSnapshot {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState replaced;

    public BlockSnapshot(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.replaced = state;
    }

    public static BlockSnapshot create(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos) {
        return new BlockSnapshot(dim, level, pos, level.m_8055_(pos));
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getReplacedBlock() {
        return replaced;
    }

    public BlockState getCurrentBlock() {
        return level.m_8055_(pos);
    }
}
