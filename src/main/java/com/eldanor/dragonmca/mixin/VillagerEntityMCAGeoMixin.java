/*
 * Turns every MCA villager into a GeckoLib animatable through McaGeoVillager. Each villager gets
 * its own animation instance cache and a single dmz_mca_idle controller. That controller loops
 * base.walk while the villager is moving and base.idle otherwise.
 */
package com.eldanor.dragonmca.mixin;

import com.eldanor.dragonmca.client.McaGeoVillager;

import forge.net.conczin.mca.entity.VillagerEntityMCA;

import org.spongepowered.asm.mixin.Mixin;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

@Mixin(value = VillagerEntityMCA.class, remap = false)
public abstract class VillagerEntityMCAGeoMixin implements McaGeoVillager {
    /**
     * The field initializer is merged into the villager's construction, so each villager owns a
     * separate cache created with itself as the animatable.
     */
    private final AnimatableInstanceCache dragonMca$animationCache = GeckoLibUtil.createInstanceCache(this);

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The 5 is the GeckoLib transition time in ticks used when the controller switches between
        // the walk and idle loops.
        controllers.add(new AnimationController<>(this, "dmz_mca_idle", 5,
                state -> state.setAndContinue(RawAnimation.begin().thenLoop(state.isMoving() ? "base.walk" : "base.idle"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return dragonMca$animationCache;
    }
}
