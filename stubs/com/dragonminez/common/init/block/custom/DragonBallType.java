/** Stand-in for DragonMineZ's DragonBallType, for running dragon_mca_compat off the game. */
package com.dragonminez.common.init.block.custom;

public enum DragonBallType {
    ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5), SIX(6), SEVEN(7);

    private final int stars;

    DragonBallType(int stars) {
        this.stars = stars;
    }

    public int getStars() {
        return stars;
    }
}
