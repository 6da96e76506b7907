/** Stand-in for DragonMineZ's Status, for running dragon_mca_compat off the game. */
package com.dragonminez.common.stats;

/** A player's state flags. */
public class Status {
    private boolean hasCreatedCharacter;
    private boolean alive = true;
    private boolean auraActive;
    private boolean chargingKi;
    private boolean tailVisible;

    public boolean hasCreatedCharacter() {
        return hasCreatedCharacter;
    }

    public void setHasCreatedCharacter(boolean value) {
        hasCreatedCharacter = value;
    }

    public void setAlive(boolean value) {
        alive = value;
    }

    public void setAuraActive(boolean value) {
        auraActive = value;
    }

    public void setChargingKi(boolean value) {
        chargingKi = value;
    }

    public boolean isTailVisible() {
        return tailVisible;
    }

    public void setTailVisible(boolean value) {
        tailVisible = value;
    }
}
