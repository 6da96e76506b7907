/*
 * Lists the permanent forms, each paired with a group string and a form string, and lets a stored
 * name be mapped back to a form. BASE holds empty strings for both.
 */
package com.eldanor.dragonmca.race;

import net.minecraft.util.RandomSource;

public enum DragonPermanentForm {
    BASE("", ""),
    MAJIN_KID("pureforms", "kid"),
    MAJIN_EVIL("pureforms", "evil"),
    BIO_SEMI_PERFECT("bioevolution", "semiperfect"),
    BIO_PERFECT("bioevolution", "perfect"),
    BIO_ULTRA_PERFECT("bioevolution", "ultraperfect");

    private final String group;
    private final String form;

    DragonPermanentForm(String group, String form) {
        this.group = group;
        this.form = form;
    }

    public String group() {
        return this.group;
    }

    public String form() {
        return this.form;
    }

    /**
     * Ignores both arguments and always returns BASE, so no race gets a permanent form from this
     * roll.
     */
    public static DragonPermanentForm roll(DragonRace race, RandomSource random) {
        return BASE;
    }

    /**
     * Matching is case-sensitive, and any name that valueOf rejects, null included, yields BASE.
     */
    public static DragonPermanentForm read(String value) {
        try {
            return DragonPermanentForm.valueOf(value);
        } catch (Exception ignored) {
            return BASE;
        }
    }
}
