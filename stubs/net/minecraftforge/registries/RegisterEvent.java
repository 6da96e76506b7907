/** Stand-in for Forge's RegisterEvent, for running dragon_mca_compat off the game. */
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.Event;
import net.minecraft.resources.ResourceLocation;

/** Fired on the mod bus once per registry; register puts the value into the vanilla registry. */
public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> getVanillaRegistry() {
        return (Registry<T>) registry;
    }

    static boolean sameKey(ResourceKey<?> a, ResourceKey<?> b) {
        return a == b || a.m_135782_().toString().equals(b.m_135782_().toString());
    }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation name, Supplier<T> valueSupplier) {
        if (!sameKey(this.registryKey, registryKey)) return;
        Registry<T> target = (Registry<T>) registry;
        if (target.m_7804_(name)) throw new IllegalStateException("Duplicate registration " + name + " in " + registryKey.m_135782_());
        Registry.m_122965_(target, name, valueSupplier.get());
    }
}
