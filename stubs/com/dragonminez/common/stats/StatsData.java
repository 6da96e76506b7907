/** Stand-in for DragonMineZ's StatsData, for running dragon_mca_compat off the game. */
package com.dragonminez.common.stats;

import com.dragonminez.common.quest.PlayerQuestData;
import com.dragonminez.common.stats.character.Character;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

/** A player's DMZ data: character, status, level, stats (STR, SKP, RES, VIT, PWR, ENE), resources, skills, quests. */
public class StatsData {
    private final Player player;
    private final Character character = new Character();
    private final Status status = new Status();
    private final Resources resources = new Resources();
    private final Skills skills = new Skills();
    private final PlayerQuestData questData = new PlayerQuestData();
    private final Map<String, Integer> stats = new LinkedHashMap<>();
    private int level = 1;

    public StatsData(Player player) {
        this.player = player;
        for (String stat : new String[]{"STR", "SKP", "RES", "VIT", "PWR", "ENE"}) stats.put(stat, 5);
    }

    public Player getPlayer() {
        return player;
    }

    public Character getCharacter() {
        return character;
    }

    public Status getStatus() {
        return status;
    }

    public Resources getResources() {
        return resources;
    }

    public Skills getSkills() {
        return skills;
    }

    public PlayerQuestData getPlayerQuestData() {
        return questData;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = Math.max(1, level);
    }

    public int getStat(String stat) {
        return stats.getOrDefault(stat, 0);
    }

    public void setStat(String stat, int value) {
        stats.put(stat, Math.max(0, value));
    }

    /** The stat with the active form's multiplier applied (none in the stand-in: the base value). */
    public int getCurrentStatValue(String stat) {
        return getStat(stat);
    }
}
