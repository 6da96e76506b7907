/** Stand-in for GeckoLib's AnimationController, for running dragon_mca_compat off the game. */
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

/** Keeps the animation its state handler picks each time it is processed; no keyframes are played. */
public class AnimationController<T extends GeoAnimatable> {
    protected final T animatable;
    protected final String name;
    protected final AnimationStateHandler<T> stateHandler;
    protected final int transitionLength;
    protected final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    protected RawAnimation currentRawAnimation;
    protected RawAnimation triggeredAnimation;
    protected State animationState = State.STOPPED;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> stateHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = stateHandler;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    public String getName() { return name; }

    public RawAnimation getCurrentRawAnimation() { return currentRawAnimation; }

    public State getAnimationState() { return animationState; }

    public boolean isPlayingTriggeredAnimation() { return triggeredAnimation != null; }

    public void setAnimation(RawAnimation animation) {
        if (animation == null || animation.getAnimationStages().isEmpty()) {
            stop();
            return;
        }
        currentRawAnimation = animation;
        // GeckoLib passes through TRANSITIONING for the controller's transition ticks before
        // RUNNING; here the state jumps straight to RUNNING and transitionLength is never read.
        animationState = State.RUNNING;
    }

    public boolean tryTriggerAnimation(String animName) {
        RawAnimation animation = triggerableAnimations.get(animName);
        if (animation == null) return false;
        triggeredAnimation = animation;
        currentRawAnimation = animation;
        animationState = State.RUNNING;
        return true;
    }

    public void stop() {
        animationState = State.STOPPED;
    }

    /** One animation tick: a triggered animation plays for this tick, else the state handler decides. */
    public void process(AnimationState<T> state) {
        state.withController(this);
        if (triggeredAnimation != null) {
            currentRawAnimation = triggeredAnimation;
            animationState = State.RUNNING;
            // In GeckoLib a triggered animation keeps playing until it ends, but here it is
            // cleared after one process call, so the state handler decides again on the next call.
            triggeredAnimation = null;
            return;
        }
        if (stateHandler.handle(state) == PlayState.STOP) stop();
    }

    public enum State { RUNNING, TRANSITIONING, PAUSED, STOPPED }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
