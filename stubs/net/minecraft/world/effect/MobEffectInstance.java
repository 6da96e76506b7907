/** Stand-in for Minecraft's MobEffectInstance, for running dragon_mca_compat off the game. */
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private int amplifier;

    public MobEffectInstance(MobEffect effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffect m_19544_() {
        return effect;
    }

    /** Vanilla's update: a stronger amplifier or a longer duration replaces the current one. */
    public boolean m_19558_(MobEffectInstance other) {
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && other.duration > duration) {
            duration = other.duration;
            changed = true;
        }
        return changed;
    }

    /** Applies the effect's tick work and counts down; false once run out. */
    public boolean m_19552_(LivingEntity entity, Runnable onUpdate) {
        if (duration > 0) {
            if (effect.m_6584_(duration, amplifier)) effect.m_6742_(entity, amplifier);
            --duration;
        }
        return duration > 0;
    }

    @Override
    public String toString() {
        return "MobEffectInstance[" + effect + " x " + (amplifier + 1) + ", " + duration + "]";
    }
}
