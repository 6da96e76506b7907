/** Stand-in for GeckoLib's GeoEntity, for running dragon_mca_compat off the game. */
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoEntity extends GeoAnimatable {
    /** The client is integrated here, so the trigger reaches the entity's animation manager directly. */
    default void triggerAnim(String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(((Entity) this).m_19879_()).tryTriggerAnimation(controllerName, animName);
    }
}
