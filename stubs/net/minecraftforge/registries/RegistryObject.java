/** Stand-in for Forge's RegistryObject, for running dragon_mca_compat off the game. */
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** A name in a registry; get() gives the value once the registry holds it. */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final IForgeRegistry<?> registry;
    private T value;

    private RegistryObject(ResourceLocation name, IForgeRegistry<?> registry) {
        this.name = name;
        this.registry = registry;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) {
        return new RegistryObject<>(name, registry);
    }

    @SuppressWarnings("unchecked")
    void updateReference() {
        if (registry.containsKey(name)) value = (T) registry.getValue(name);
    }

    @Override
    public T get() {
        // Looked up lazily here; Forge fills it only on registry events.
        if (value == null) updateReference();
        if (value == null) throw new NullPointerException("Registry Object not present: " + name);
        return value;
    }

    public ResourceLocation getId() {
        return name;
    }

    public boolean isPresent() {
        if (value == null) updateReference();
        return value != null;
    }
}
