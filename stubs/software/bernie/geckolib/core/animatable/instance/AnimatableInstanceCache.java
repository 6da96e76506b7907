/** Stand-in for GeckoLib's AnimatableInstanceCache, for running dragon_mca_compat off the game. */
package software.bernie.geckolib.core.animatable.instance;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;

/** One manager per animatable, as GeckoLib's instanced cache keeps for entities and block entities. */
public class AnimatableInstanceCache {
    protected final GeoAnimatable animatable;
    private AnimatableManager<?> manager;

    public AnimatableInstanceCache(GeoAnimatable animatable) {
        this.animatable = animatable;
    }

    @SuppressWarnings("unchecked")
    public <T extends GeoAnimatable> AnimatableManager<T> getManagerForId(long uniqueId) {
        if (manager == null) manager = new AnimatableManager<>(animatable);
        return (AnimatableManager<T>) manager;
    }
}
