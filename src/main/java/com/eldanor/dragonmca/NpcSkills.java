package com.eldanor.dragonmca;

import forge.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.nbt.CompoundTag;

/**
 * The skills system. Flight is either an innate roll, resolved once per villager and remembered,
 * or taught deliberately.
 */
public final class NpcSkills {

    /** Name of the flight skill. */
    public static final String FLIGHT = "flight";
    /** Chance a villager naturally has flight, rolled once and remembered. */
    private static final float NATURAL_FLIGHT_CHANCE = 0.08f;
    /** Cost to teach a villager flight. */
    public static final int TEACH_FLIGHT_COST = 15;

    private static final String CAN_FLY = "dragon_mca_compat:skill_flight";
    private static final String ROLLED = "dragon_mca_compat:skill_flight_rolled";

    private NpcSkills() {}

    /** True if this villager can fly. Resolves the innate flight roll once, persisting the result. */
    public static boolean canFly(VillagerEntityMCA villager) {
        CompoundTag d = villager.getPersistentData();
        // ROLLED is set before the roll, so each villager rolls exactly once. A failed 8% roll
        // stays false unless teachFlight is called.
        if (!d.m_128471_(ROLLED)) {
            d.m_128379_(ROLLED, true);
            if (villager.m_217043_().m_188501_() < NATURAL_FLIGHT_CHANCE) {
                d.m_128379_(CAN_FLY, true);
            }
        }
        return d.m_128471_(CAN_FLY);
    }

    /** Teach flight, overriding the innate roll. */
    public static void teachFlight(VillagerEntityMCA villager) {
        // ROLLED is set as well, so a later canFly call never rolls and CAN_FLY stays true.
        villager.getPersistentData().m_128379_(ROLLED, true);
        villager.getPersistentData().m_128379_(CAN_FLY, true);
    }
}
