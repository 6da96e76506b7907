/** Stand-in for Minecraft's MappedRegistry, for running dragon_mca_compat off the game. */
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.*;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /**
     * Entries can be added at any time here, while vanilla rejects registration once the registry
     * is frozen and also gives each entry an integer id.
     */
    void add(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + key.m_135782_());
        if (keys.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.m_135782_());
        byId.put(id, value);
        keys.put(value, id);
    }

    public ResourceKey<? extends Registry<T>> m_123023_() { return key; }

    public ResourceLocation m_7981_(T value) { return keys.get(value); }

    public T m_7745_(ResourceLocation id) { return byId.get(id); }

    public Optional<T> m_6612_(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }

    public boolean m_7804_(ResourceLocation id) { return byId.containsKey(id); }

    public Set<ResourceLocation> m_6566_() { return Collections.unmodifiableSet(byId.keySet()); }

    public HolderLookup.RegistryLookup<T> m_255303_() {
        return k -> Optional.ofNullable(byId.get(k.m_135782_())).map(v -> new Holder.Reference<>(k, v));
    }

    public Iterator<T> iterator() { return Collections.unmodifiableCollection(byId.values()).iterator(); }
}
