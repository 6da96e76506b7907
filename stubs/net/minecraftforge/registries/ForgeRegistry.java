/** Stand-in for Forge's ForgeRegistry, for running dragon_mca_compat off the game. */
package net.minecraftforge.registries;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A Forge view of a vanilla built-in registry. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    /**
     * Every lookup goes to the wrapped vanilla registry, while Forge's ForgeRegistry keeps its own
     * id, name and alias maps.
     */
    private final Registry<V> vanilla;

    public ForgeRegistry(Registry<V> vanilla) {
        this.vanilla = vanilla;
    }

    public Registry<V> vanilla() {
        return vanilla;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return (ResourceKey<Registry<V>>) vanilla.m_123023_();
    }

    @Override
    public ResourceLocation getKey(V value) {
        return vanilla.m_7981_(value);
    }

    @Override
    public V getValue(ResourceLocation key) {
        return vanilla.m_7745_(key);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return vanilla.m_7804_(key);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return vanilla.m_6566_();
    }
}
