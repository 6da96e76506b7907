/** Stand-in for DragonMineZ's Resources, for running dragon_mca_compat off the game. */
package com.dragonminez.common.stats;

/** Training points, ki energy and alignment (0 evil .. 100 good). */
public class Resources {
    private float trainingPoints;
    private float currentEnergy;
    private int alignment = 100;

    public float getTrainingPoints() {
        return trainingPoints;
    }

    public void setTrainingPoints(float value) {
        trainingPoints = Math.max(0, value);
    }

    public void addTrainingPoints(float value) {
        setTrainingPoints(trainingPoints + value);
    }

    public void removeTrainingPoints(float value) {
        setTrainingPoints(trainingPoints - value);
    }

    public float getCurrentEnergy() {
        return currentEnergy;
    }

    public void setCurrentEnergy(float value) {
        currentEnergy = Math.max(0, value);
    }

    public void removeEnergy(float value) {
        setCurrentEnergy(currentEnergy - value);
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int value) {
        alignment = Math.max(0, Math.min(100, value));
    }
}
