/*
 * A GeckoLib mob that runs one looping "idle" animation. It shares the damage rule and the m_6094_
 * override with the other custom dragons. It does not set f_19811_ and does not override m_6063_,
 * m_6072_ or m_6785_, so those keep Mob's behaviour.
 */
package com.eldanor.dragonmca.dragonballs;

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

public final class CustomDragonEntity extends Mob implements GeoEntity {

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);

    public CustomDragonEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.m_21557_(true);
        this.m_20242_(true);
        this.m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 100.0);
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        // Only sources tagged DamageTypeTags.f_268738_ give false; all others give true.
        return !source.m_269533_(DamageTypeTags.f_268738_);
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The transition length is 0, and the handler builds a new RawAnimation on every call
        // rather than holding a static one.
        controllers.add(
                new AnimationController<>(this, "main", 0, state ->
                        state.setAndContinue(RawAnimation.begin().thenLoop("idle")))
        );
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }
}
