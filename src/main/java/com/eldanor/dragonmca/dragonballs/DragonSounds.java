/*
 * Registers one sound event, dragon_mca_compat:custom_dragon2_roar, through a deferred register
 * that register(modEventBus) attaches to the mod bus.
 */
package com.eldanor.dragonmca.dragonballs;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class DragonSounds {
    private DragonSounds() {}

    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "dragon_mca_compat");
    /**
     * The sound's ResourceLocation repeats the namespace and path of its registry key, so the
     * registered id and the sound location stay identical; 96f is passed as the second argument to
     * m_262856_.
     */
    public static final RegistryObject<SoundEvent> CUSTOM_2_ROAR = SOUNDS.register("custom_dragon2_roar",
            () -> SoundEvent.m_262856_(ResourceLocation.fromNamespaceAndPath("dragon_mca_compat", "custom_dragon2_roar"), 96f));

    public static void register(IEventBus modEventBus) {
        SOUNDS.register(modEventBus);
    }
}
