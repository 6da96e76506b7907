/** Stand-in for DragonMineZ's PlayerQuestData, for running dragon_mca_compat off the game. */
package com.dragonminez.common.quest;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** The quests a player accepted and completed, with kills counted per quest. */
public class PlayerQuestData {
    private final Set<String> accepted = new LinkedHashSet<>();
    private final Set<String> completed = new LinkedHashSet<>();
    private final Map<String, Integer> kills = new LinkedHashMap<>();

    public Set<String> getAcceptedQuestIds() {
        return accepted;
    }

    public void acceptQuest(String questId) {
        accepted.add(questId);
    }

    public boolean isQuestCompleted(String questId) {
        return completed.contains(questId);
    }

    public void completeQuest(String questId) {
        completed.add(questId);
    }

    public int getKills(String questId) {
        return kills.getOrDefault(questId, 0);
    }

    public void addKill(String questId) {
        kills.merge(questId, 1, Integer::sum);
    }
}
