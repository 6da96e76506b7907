/** Stand-in for Minecraft's LevelChunk, for running dragon_mca_compat off the game: a view on its level's column of chunks. */
package net.minecraft.world.level.chunk;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk {
    private final Supplier<Map<BlockPos, BlockEntity>> blockEntities;

    public LevelChunk(Level level, ChunkPos pos, Supplier<Map<BlockPos, BlockEntity>> blockEntities) {
        this.blockEntities = blockEntities;
    }

    public Map<BlockPos, BlockEntity> m_62954_() {
        return blockEntities.get();
    }
}
