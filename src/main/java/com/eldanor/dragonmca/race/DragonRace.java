/*
 * Defines six dragon races, each with a fertility flag, a forced-male flag and a spawn weight, and
 * draws a race by weighted random choice. roll walks the enum twice in declaration order with the
 * same filter. The first pass sums the weights, and the second subtracts them until the draw drops
 * below zero. read turns a stored name back into a race, or into null.
 */
package com.eldanor.dragonmca.race;

import java.util.Locale;

import net.minecraft.util.RandomSource;

public enum DragonRace {
    /**
     * With every race allowed the weights sum to 100. Without the three forced-male races the sum
     * is 75.
     */
    HUMAN(true, false, 35),
    SAIYAN(true, false, 25),
    MAJIN(true, false, 15),
    BIO_ANDROID(false, true, 10),
    FROST_DEMON(false, true, 8),
    NAMEKIAN(false, true, 7);

    private final boolean fertile;
    private final boolean forcedMale;
    private final int spawnWeight;

    DragonRace(boolean fertile, boolean forcedMale, int spawnWeight) {
        this.fertile = fertile;
        this.forcedMale = forcedMale;
        this.spawnWeight = spawnWeight;
    }

    public boolean isFertile() {
        return this.fertile;
    }

    public boolean isForcedMale() {
        return this.forcedMale;
    }

    public static DragonRace roll(RandomSource random) {
        return roll(random, true);
    }

    /**
     * When allowMaleOnlyRaces is false, the forced-male races are skipped in both loops, so they
     * can never be picked.
     */
    public static DragonRace roll(RandomSource random, boolean allowMaleOnlyRaces) {
        int total = 0;
        for (DragonRace race : values()) {
            if (allowMaleOnlyRaces || !race.forcedMale) {
                total += race.spawnWeight;
            }
        }
        // Example with all races allowed: the total is 100 and a choice of 40 becomes 5 after
        // HUMAN and -20 after SAIYAN, so SAIYAN is returned.
        int choice = random.m_188503_(total);
        for (DragonRace race : values()) {
            if (allowMaleOnlyRaces || !race.forcedMale) {
                choice -= race.spawnWeight;
                if (choice < 0) {
                    return race;
                }
            }
        }
        // This is reached only if the loop ends without the running value going negative.
        return HUMAN;
    }

    public static DragonRace read(String value) {
        try {
            // Null or blank input gives null. Other input is upper-cased with Locale.ROOT, so
            // "saiyan" matches SAIYAN, and an unknown name returns null instead of throwing.
            return value == null || value.isBlank() ? null : DragonRace.valueOf(value.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}
