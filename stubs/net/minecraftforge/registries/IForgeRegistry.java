/** Stand-in for Forge's IForgeRegistry, for running dragon_mca_compat off the game. */
package net.minecraftforge.registries;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    ResourceLocation getKey(V value);

    V getValue(ResourceLocation key);

    boolean containsKey(ResourceLocation key);

    Set<ResourceLocation> getKeys();
}
