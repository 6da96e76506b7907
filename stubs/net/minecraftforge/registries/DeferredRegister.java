/** Stand-in for Forge's DeferredRegister, for running dragon_mca_compat off the game. */
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

/** Collects entries and fills its registry when the mod bus posts that registry's RegisterEvent. */
public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean registered;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> reg, String modid) {
        return new DeferredRegister<>(reg, modid);
    }

    @SuppressWarnings("unchecked")
    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        for (IForgeRegistry<?> reg : ForgeRegistries.ALL) {
            if (RegisterEvent.sameKey(reg.getRegistryKey(), key)) return new DeferredRegister<>((IForgeRegistry<B>) reg, modid);
        }
        // Only the six registries in ForgeRegistries.ALL are found here, whereas Forge's
        // DeferredRegister accepts any registry key and does not throw at creation.
        throw new IllegalArgumentException("No stand-in registry for " + key.m_135782_());
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (registered) throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        ResourceLocation key = new ResourceLocation(modid, name);
        RegistryObject<I> ret = RegistryObject.create(key, registry);
        if (entries.putIfAbsent((RegistryObject<T>) ret, sup) != null) throw new IllegalArgumentException("Duplicate registration " + name);
        return ret;
    }

    public void register(IEventBus bus) {
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, this::addEntries);
    }

    private void addEntries(RegisterEvent event) {
        if (!RegisterEvent.sameKey(event.getRegistryKey(), registry.getRegistryKey())) return;
        registered = true;
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> e : entries.entrySet()) {
            if (!registry.containsKey(e.getKey().getId())) {
                Supplier<? extends T> sup = e.getValue();
                event.register(registry.getRegistryKey(), e.getKey().getId(), () -> sup.get());
            }
            e.getKey().updateReference();
        }
    }
}
