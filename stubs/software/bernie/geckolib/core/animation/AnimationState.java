/** Stand-in for GeckoLib's AnimationState, for running dragon_mca_compat off the game. */
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationState<T extends GeoAnimatable> {
    private final T animatable;
    private final float partialTick;
    private final boolean isMoving;
    protected AnimationController<T> controller;

    /**
     * limbSwing and limbSwingAmount are dropped here, while GeckoLib's AnimationState keeps both
     * for getLimbSwing and getLimbSwingAmount.
     */
    public AnimationState(T animatable, float limbSwing, float limbSwingAmount, float partialTick, boolean isMoving) {
        this.animatable = animatable;
        this.partialTick = partialTick;
        this.isMoving = isMoving;
    }

    public T getAnimatable() { return animatable; }
    public float getPartialTick() { return partialTick; }
    public boolean isMoving() { return isMoving; }

    public AnimationState<T> withController(AnimationController<T> controller) {
        this.controller = controller;
        return this;
    }

    public void setAnimation(RawAnimation animation) {
        controller.setAnimation(animation);
    }

    public PlayState setAndContinue(RawAnimation animation) {
        setAnimation(animation);
        return PlayState.CONTINUE;
    }
}
