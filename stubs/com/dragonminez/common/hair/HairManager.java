/** Stand-in for DragonMineZ's HairManager, for running dragon_mca_compat off the game. */
package com.dragonminez.common.hair;

/** DMZ's preset hair styles, 1 to 30. */
public final class HairManager {
    public static final int PRESET_COUNT = 30;

    private HairManager() {
    }

    public static CustomHair getPresetStyle(int id, HairStyleSlot slot) {
        return id < 1 || id > PRESET_COUNT ? null : new CustomHair(id, slot, "");
    }

    public static CustomHair getPresetHair(int id, String color) {
        return new CustomHair(id < 1 || id > PRESET_COUNT ? 0 : id, HairStyleSlot.BASE, color);
    }
}
