/** Stand-in for Minecraft's SoundType, for running dragon_mca_compat off the game. */
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public class SoundType {
    public static final SoundType f_56736_ = new SoundType(1.0F, 1.0F, SoundEvents.f_12630_, SoundEvents.f_12635_, SoundEvents.f_12630_);
    public static final SoundType f_56742_ = of("stone");
    public static final SoundType f_56744_ = of("glass");

    private final SoundEvent placeSound;
    private final SoundEvent hitSound;

    /**
     * Volume, pitch and break sound are dropped here; Minecraft's SoundType keeps all five
     * constructor values.
     */
    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent placeSound, SoundEvent hitSound) {
        this.placeSound = placeSound;
        this.hitSound = hitSound;
    }

    private static SoundType of(String name) {
        return new SoundType(1.0F, 1.0F, event(name, "break"), event(name, "place"), event(name, "hit"));
    }

    private static SoundEvent event(String name, String kind) {
        return SoundEvent.m_262856_(new ResourceLocation("minecraft", "block." + name + "." + kind), 16.0F);
    }

    public SoundEvent m_56777_() {
        return placeSound;
    }

    public SoundEvent m_56778_() {
        return hitSound;
    }
}
