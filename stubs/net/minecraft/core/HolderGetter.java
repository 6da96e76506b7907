/** Stand-in for Minecraft's HolderGetter, for running dragon_mca_compat off the game. */
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.Optional;

public interface HolderGetter<T> {
    Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> key);
}
