/** Stand-in for Minecraft's SoundEvent, for running dragon_mca_compat off the game. */
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private SoundEvent(ResourceLocation location) { }

    public static SoundEvent m_262824_(ResourceLocation location) { return new SoundEvent(location); }

    public static SoundEvent m_262856_(ResourceLocation location, float range) { return new SoundEvent(location); }
}
