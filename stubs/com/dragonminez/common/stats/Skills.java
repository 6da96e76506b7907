/** Stand-in for DragonMineZ's Skills, for running dragon_mca_compat off the game. */
package com.dragonminez.common.stats;

import java.util.LinkedHashMap;
import java.util.Map;

/** Every DMZ skill with the player's level in it (0 = not learned). */
public class Skills {
    private final Map<String, Integer> skills = new LinkedHashMap<>();

    public Skills() {
        for (String id : new String[]{"kicontrol", "kimanipulation", "kiprotection", "kisense", "fly", "meditation",
                "potentialunlock", "jump", "kaioken"}) {
            skills.put(id, 0);
        }
    }

    public Map<String, Integer> getAllSkills() {
        return skills;
    }

    public int getSkillLevel(String id) {
        return skills.getOrDefault(id, 0);
    }

    public void setSkillLevel(String id, int level) {
        skills.put(id, Math.max(0, level));
    }

    public boolean hasSkill(String id) {
        return getSkillLevel(id) > 0;
    }
}
