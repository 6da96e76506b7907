/** Stand-in for MCA's BreedableRelationship, for running dragon_mca_compat off the game. */
package forge.net.conczin.mca.entity.ai;

import forge.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class BreedableRelationship extends Relationship<VillagerEntityMCA> {
    public BreedableRelationship(VillagerEntityMCA entity) {
        super(entity);
    }

    /** A player hands over the held item: it is taken and the villager likes the player more. */
    public void giveGift(ServerPlayer player, Memories memory) {
        ItemStack held = player.m_21205_();
        if (held.m_41619_()) return;
        held.m_41774_(1);
        memory.modHearts(3);
        entity.sendChatMessage(player, "gift.good");
    }
}
