/** Stand-in for Minecraft's Registry, for running dragon_mca_compat off the game. */
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.Optional;
import java.util.Set;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> m_123023_();

    ResourceLocation m_7981_(T value);

    T m_7745_(ResourceLocation id);

    Optional<T> m_6612_(ResourceLocation id);

    boolean m_7804_(ResourceLocation id);

    Set<ResourceLocation> m_6566_();

    HolderLookup.RegistryLookup<T> m_255303_();

    static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).add(id, value);
        return value;
    }
}
