/** Stand-in for Minecraft's LevelWriter, for running dragon_mca_compat off the game. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelWriter {
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    boolean m_7471_(BlockPos pos, boolean isMoving);

    boolean m_46953_(BlockPos pos, boolean dropBlock, Entity entity);

    default boolean m_46961_(BlockPos pos, boolean dropBlock) {
        return m_46953_(pos, dropBlock, null);
    }

    default boolean m_7967_(Entity entity) {
        return false;
    }
}
