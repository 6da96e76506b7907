/** Stand-in for DragonMineZ's QuestEvents, for running dragon_mca_compat off the game. */
package com.dragonminez.server.events;

import com.dragonminez.common.quest.PlayerQuestData;
import com.dragonminez.common.stats.StatsCapability;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/** DMZ's quest progress on the server. */
public final class QuestEvents {
    private QuestEvents() {
    }

    /** Counts the kill for every quest the player has accepted and not yet completed. */
    public static void creditQuestKill(ServerPlayer player, LivingEntity killed) {
        player.getCapability(StatsCapability.INSTANCE).ifPresent(stats -> {
            PlayerQuestData data = stats.getPlayerQuestData();
            for (String questId : data.getAcceptedQuestIds()) {
                if (!data.isQuestCompleted(questId)) data.addKill(questId);
            }
        });
    }
}
