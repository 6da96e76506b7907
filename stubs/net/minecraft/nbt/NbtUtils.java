/** Stand-in for Minecraft's NbtUtils, for running dragon_mca_compat off the game. */
package net.minecraft.nbt;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import java.util.Optional;

public final class NbtUtils {
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        ResourceLocation id = tag.m_128441_("Name") ? ResourceLocation.m_135820_(tag.m_128461_("Name")) : null;
        Optional<Holder.Reference<Block>> found = id == null ? Optional.empty()
                : blocks.m_254902_(ResourceKey.m_135785_(Registries.f_256747_, id));
        if (found.isEmpty()) return Blocks.f_50016_.m_49966_();
        Block block = found.get().m_203334_();
        BlockState state = block.m_49966_();
        CompoundTag props = tag.m_128469_("Properties");
        for (String key : props.m_128431_()) {
            Property<?> property = block.m_49965_().m_61081_(key);
            if (property != null) state = setValue(state, property, props.m_128461_(key));
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState setValue(BlockState state, Property<T> property, String value) {
        Optional<T> parsed = property.m_6215_(value);
        // An unparsable value leaves the property as it was, without the warning vanilla logs.
        return parsed.isPresent() ? state.m_61124_(property, parsed.get()) : state;
    }
}
