/** Stand-in for DragonMineZ's ConfigManager, for running dragon_mca_compat off the game. */
package com.dragonminez.common.config;

import java.util.LinkedHashMap;
import java.util.Map;

/** DMZ's form configs: race form groups by race, and stack form groups, with DMZ-like multipliers. */
public final class ConfigManager {
    private static final Map<String, Map<String, FormConfig>> RACE_FORMS = new LinkedHashMap<>();
    private static final Map<String, FormConfig> STACK_FORMS = new LinkedHashMap<>();

    static {
        race("human", new FormConfig("superforms")
                .add("fullpower", 1.25, 1.25, 1.15, 1.1, 1.05)
                .add("buffed", 1.6, 1.4, 1.4, 1.25, 1.0)
                .add("potentialunleashed", 2.2, 2.0, 1.8, 1.5, 1.2));
        race("saiyan", new FormConfig("supersaiyan")
                .add("super", 2.0, 1.8, 1.6, 1.4, 1.15)
                .add("super2", 2.8, 2.5, 2.2, 1.8, 1.25)
                .add("super3", 3.8, 3.4, 2.8, 2.2, 1.35));
        race("namekian", new FormConfig("superforms")
                .add("giant", 1.5, 1.2, 1.8, 1.6, 0.9)
                .add("super", 2.2, 2.0, 1.9, 1.6, 1.2));
        race("frostdemon", new FormConfig("evolutionforms")
                .add("second", 1.5, 1.4, 1.4, 1.3, 1.05)
                .add("third", 2.2, 2.0, 1.9, 1.6, 1.1)
                .add("fifth", 3.4, 3.0, 2.6, 2.1, 1.3));
        race("bioandroid", new FormConfig("bioevolution")
                .add("semiperfect", 1.6, 1.5, 1.5, 1.4, 1.1)
                .add("perfect", 2.4, 2.2, 2.0, 1.8, 1.2)
                .add("ultraperfect", 3.2, 3.0, 2.6, 2.2, 1.3));
        race("majin", new FormConfig("pureforms")
                .add("evil", 1.8, 1.6, 1.5, 1.4, 1.1)
                .add("kid", 2.6, 2.8, 1.8, 1.6, 1.3));
        stack(new FormConfig("kaioken")
                .add("kaioken", 1.5, 1.5, 1.2, 1.0, 1.2)
                .add("x3", 2.0, 2.0, 1.4, 1.0, 1.3)
                .add("x10", 3.0, 3.0, 1.6, 1.0, 1.4));
        stack(new FormConfig("ultrainstinct")
                .add("sign", 2.5, 2.5, 3.0, 1.5, 1.6)
                .add("mastered", 4.0, 4.0, 4.0, 2.0, 2.0));
        stack(new FormConfig("ultraego")
                .add("sign", 3.0, 2.5, 2.0, 1.8, 1.3)
                .add("mastered", 4.5, 4.0, 3.0, 2.4, 1.5));
    }

    private ConfigManager() {
    }

    private static void race(String race, FormConfig group) {
        RACE_FORMS.computeIfAbsent(race, r -> new LinkedHashMap<>()).put(group.getGroupName(), group);
    }

    private static void stack(FormConfig group) {
        STACK_FORMS.put(group.getGroupName(), group);
    }

    public static FormConfig getFormGroup(String race, String group) {
        Map<String, FormConfig> groups = RACE_FORMS.get(race);
        return groups == null ? null : groups.get(group);
    }

    public static Map<String, FormConfig> getAllFormsForRace(String race) {
        return RACE_FORMS.computeIfAbsent(race, r -> new LinkedHashMap<>());
    }

    public static FormConfig getStackFormGroup(String group) {
        return STACK_FORMS.get(group);
    }

    public static Map<String, FormConfig> getAllStackForms() {
        return STACK_FORMS;
    }
}
