/** Stand-in for Minecraft's MobEffectCategory, for running dragon_mca_compat off the game. */
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
