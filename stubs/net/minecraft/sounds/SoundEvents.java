/** Stand-in for Minecraft's SoundEvents, for running dragon_mca_compat off the game. */
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11675_ = of("item.armor.equip_generic");
    public static final SoundEvent f_11942_ = of("item.flintandsteel.use");
    public static final SoundEvent f_12018_ = of("entity.item.break");
    public static final SoundEvent f_12344_ = of("entity.sheep.shear");
    public static final SoundEvent f_12630_ = of("block.wood.break");
    public static final SoundEvent f_12635_ = of("block.wood.place");

    /**
     * Makes unregistered events, unlike the game, which registers each one.
     */
    private static SoundEvent of(String name) { return SoundEvent.m_262824_(new ResourceLocation(name)); }
}
