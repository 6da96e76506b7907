/** Stand-in for Minecraft's LevelReader, for running dragon_mca_compat off the game. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    int m_6924_(Heightmap.Types type, int x, int z);

    boolean m_5776_();

    default BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    default boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    @SuppressWarnings("unchecked")
    default <T> HolderLookup<T> m_246945_(ResourceKey<? extends Registry<? extends T>> key) {
        Blocks.f_50016_.m_49966_();
        // Built-in registries only; Minecraft uses the level's registry access, which also holds
        // data-pack registries.
        Registry<?> registry = BuiltInRegistries.f_257047_.m_7745_(key.m_135782_());
        return (HolderLookup<T>) registry.m_255303_();
    }
}
