/** Stand-in for Minecraft's MobEffects, for running dragon_mca_compat off the game. */
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect f_19605_ = new MobEffect(MobEffectCategory.BENEFICIAL, 13458603);

    private MobEffects() {
    }
}
