/*
 * A GeckoLib mob that loops an idle animation and, on the server only, roars on a fixed cycle.
 * Each server tick counts roarCountdown down. At zero it triggers "roar" on the "main" controller
 * and arms soundCountdown, which plays CUSTOM_2_ROAR a few ticks later. m_6673_ returns true for
 * every damage source outside one tag. The four boolean overrides m_6094_, m_6063_, m_6072_ and
 * m_6785_ all return false.
 */
package com.eldanor.dragonmca.dragonballs;

import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class CustomDragon2Entity extends Mob implements GeoEntity {

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation ROAR = RawAnimation.begin().thenPlay("roar");
    private static final int SOUND_DELAY_TICKS = 10;
    // Re-roars every 30 seconds.
    private static final int ROAR_INTERVAL_TICKS = 600;

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    private int roarCountdown = ROAR_INTERVAL_TICKS;
    /**
     * Any negative value means no sound is pending. Arming sets it to SOUND_DELAY_TICKS.
     */
    private int soundCountdown = -1;

    public CustomDragon2Entity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.m_21557_(true);
        this.m_20242_(true);
        this.m_21530_();
        this.f_19811_ = true;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 100.0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Clients return here, so both countdowns and the sound run only on the server.
        if (m_9236_().f_46443_) return;

        // Delayed roar sound, played a few ticks after the animation starts.
        if (soundCountdown >= 0 && --soundCountdown < 0) {
            // Trace: the roar tick sets 10, and each later tick pre-decrements it. The sound fires
            // when 0 drops to -1, the 11th tick after arming. It plays 8 blocks above the entity
            // at volume 3. After that, the >= 0 test skips the block.
            m_9236_().m_6263_(null, m_20185_(), m_20186_() + 8.0, m_20189_(),
                    DragonSounds.CUSTOM_2_ROAR.get(), SoundSource.NEUTRAL, 3.0f, 1.0f);
        }

        // Periodic roar.
        if (--roarCountdown <= 0) {
            // roarCountdown starts at ROAR_INTERVAL_TICKS, so the first roar comes 600 ticks after
            // construction. This name must match the triggerableAnim registered in
            // registerControllers.
            triggerAnim("main", "roar");
            soundCountdown = SOUND_DELAY_TICKS;
            roarCountdown = ROAR_INTERVAL_TICKS;
        }
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        // Only sources in DamageTypeTags.f_268738_ get false.
        return !source.m_269533_(DamageTypeTags.f_268738_);
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6063_() {
        return false;
    }

    @Override
    public boolean m_6072_() {
        return false;
    }

    @Override
    public boolean m_6785_(double distanceSqr) {
        return false;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // "main" uses a transition length of 8 and falls back to IDLE. "roar" is registered as
        // triggerable so the server tick can start it by name.
        controllers.add(
                new AnimationController<>(this, "main", 8, state -> state.setAndContinue(IDLE))
                        .triggerableAnim("roar", ROAR)
        );
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }
}
