/** Stand-in for DragonMineZ's CustomHair, for running dragon_mca_compat off the game. */
package com.dragonminez.common.hair;

/** A hair style: the preset it comes from and its colour. */
public class CustomHair {
    private final int presetId;
    private final String color;

    public CustomHair(int presetId, HairStyleSlot slot, String color) {
        this.presetId = presetId;
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public boolean isEmpty() {
        return presetId <= 0;
    }
}
