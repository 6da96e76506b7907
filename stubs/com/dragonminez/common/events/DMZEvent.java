/** Stand-in for DragonMineZ's DMZEvent, for running dragon_mca_compat off the game. */
package com.dragonminez.common.events;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

/** DMZ's events, posted on the Forge bus. */
public class DMZEvent extends Event {
    private final ServerPlayer player;

    public DMZEvent(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public static class QuestCompletedEvent extends DMZEvent {
        private final String questId;

        public QuestCompletedEvent(ServerPlayer player, String questId) {
            super(player);
            this.questId = questId;
        }

        public String getQuestId() {
            return questId;
        }
    }

    public static class QuestRewardClaimEvent extends DMZEvent {
        private final String questId;

        public QuestRewardClaimEvent(ServerPlayer player, String questId) {
            super(player);
            this.questId = questId;
        }

        public String getQuestId() {
            return questId;
        }
    }
}
