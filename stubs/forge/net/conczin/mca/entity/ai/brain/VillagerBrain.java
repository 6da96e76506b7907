/** Stand-in for MCA's VillagerBrain, for running dragon_mca_compat off the game. */
package forge.net.conczin.mca.entity.ai.brain;

import forge.net.conczin.mca.entity.ai.Memories;
import forge.net.conczin.mca.entity.ai.MoveState;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/** MCA's villager mind: move state, the player it follows and memories per player. */
public class VillagerBrain<E extends Mob> {
    private final E entity;
    private final Map<UUID, Memories> memories = new HashMap<>();
    private MoveState moveState = MoveState.MOVE;
    private UUID moveLeader;

    public VillagerBrain(E entity) {
        this.entity = entity;
    }

    public MoveState getMoveState() {
        return moveState;
    }

    public void setMoveState(MoveState state, Player leader) {
        this.moveState = state;
        this.moveLeader = leader == null ? null : leader.m_20148_();
    }

    public Memories getMemoriesForPlayer(Player player) {
        return memories.computeIfAbsent(player.m_20148_(), Memories::new);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("moveState", moveState.name());
        if (moveLeader != null) tag.m_128362_("moveLeader", moveLeader);
        CompoundTag mem = new CompoundTag();
        memories.forEach((id, m) -> mem.m_128365_(id.toString(), m.save()));
        tag.m_128365_("memories", mem);
        return tag;
    }

    public void load(CompoundTag tag) {
        moveState = tag.m_128441_("moveState") ? MoveState.valueOf(tag.m_128461_("moveState")) : MoveState.MOVE;
        moveLeader = tag.m_128403_("moveLeader") ? tag.m_128342_("moveLeader") : null;
        memories.clear();
        CompoundTag mem = tag.m_128469_("memories");
        for (String key : mem.m_128431_()) {
            Memories m = new Memories(UUID.fromString(key));
            m.load(mem.m_128469_(key));
            memories.put(m.getPlayerUUID(), m);
        }
    }
}
