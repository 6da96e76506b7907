/** Stand-in for DragonMineZ's IPlayerAnimatable, for running dragon_mca_compat off the game. */
package com.dragonminez.client.animation;

public interface IPlayerAnimatable {
    void dragonminez$setFlying(boolean flying);

    boolean dragonminez$isFlying();

    void dragonminez$triggerDash(int duration);

    void dragonminez$triggerEvasion(int ticks);

    void dragonminez$setShootingKiHand(boolean leftHand);

    boolean dragonminez$isShootingKiLeftHand();

    float dragonminez$getAttackProgress(float partialTicks);

    String dragonminez$getCurrentKiAnimation();

    void dragonminez$setShootingKi(boolean shooting);

    boolean dragonminez$isShootingKi();

    void dragonminez$playMeleeAnimation(String animation, boolean forwardMovement, float speedMultiplier);

    boolean dragonminez$isPlayingCombatAnimation();

    boolean dragonminez$isAttackingWithOffhand();

    float dragonminez$getCombatPlacementWeight();

    void dragonminez$playKiAnimation(String animation, boolean stopPrevious);

    void dragonminez$stopKiAnimation();

    String dragonminez$getCurrentPlayingAnimation();
}
