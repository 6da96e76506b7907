/*
 * A GeckoLib mob that only loops "idle" on its "main" controller. It uses the same constructor
 * calls, attribute builder and boolean overrides as CustomDragon2Entity, but has no roar timer,
 * sound or triggerable animation.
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

public final class CustomDragon3Entity extends Mob implements GeoEntity {

    /**
     * Built once and reused by every controller call. CustomDragonEntity instead builds a new one
     * on each call.
     */
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);

    public CustomDragon3Entity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.m_21557_(true);
        this.m_20242_(true);
        this.m_21530_();
        this.f_19811_ = true;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from Mob.m_21552_() and sets Attributes.f_22276_ to 100.0, the same value as the
        // other custom dragons.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 100.0);
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        // Returns true for every source outside DamageTypeTags.f_268738_; only sources in that tag
        // get false.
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
        // The transition length is 8 here, against 0 in CustomDragonEntity.
        controllers.add(
                new AnimationController<>(this, "main", 8, state -> state.setAndContinue(IDLE))
        );
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }
}
