/*
 * Defines the combat forms a dragon can take and picks one from its race. Humans and Namekians
 * always get a fixed form, Saiyans and Frost Demons get a random one, and every other race gets
 * BASE.
 */
package com.eldanor.dragonmca.race;

import net.minecraft.util.RandomSource;

public enum DragonCombatForm {
    BASE,
    HUMAN_BUFFED,
    SAIYAN_SSJ,
    SAIYAN_SSJ2,
    SAIYAN_SSJ3,
    NAMEKIAN_SUPER,
    FROST_SECOND,
    FROST_THIRD,
    FROST_FIFTH;

    public static DragonCombatForm roll(DragonRace race, RandomSource random) {
        if (race == DragonRace.HUMAN) return HUMAN_BUFFED;
        if (race == DragonRace.SAIYAN) {
            // 8% SSJ3, 40% SSJ2, otherwise SSJ
            int r = random.m_188503_(100);
            // The thresholds are cumulative: an r of 5 gives SSJ3, an r of 30 gives SSJ2, and any
            // r of 48 or more gives SSJ.
            return r < 8 ? SAIYAN_SSJ3 : r < 48 ? SAIYAN_SSJ2 : SAIYAN_SSJ;
        }
        if (race == DragonRace.NAMEKIAN) return NAMEKIAN_SUPER;
        if (race == DragonRace.FROST_DEMON) {
            int r = random.m_188503_(3);
            // A 0 gives the second form and a 1 the third; any other value gives the fifth.
            return r == 0 ? FROST_SECOND : r == 1 ? FROST_THIRD : FROST_FIFTH;
        }
        return BASE;
    }

    /**
     * Matching is exact and case-sensitive, and any name that valueOf rejects, including null,
     * falls back to BASE.
     */
    public static DragonCombatForm read(String value) {
        try {
            return DragonCombatForm.valueOf(value);
        } catch (Exception ignored) {
            return BASE;
        }
    }
}
