/** Stand-in for DragonMineZ's HairStyleSlot, for running dragon_mca_compat off the game. */
package com.dragonminez.common.hair;

public enum HairStyleSlot {
    BASE, SSJ, SSJ2, SSJ3
}
