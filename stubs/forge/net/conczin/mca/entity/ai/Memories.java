/** Stand-in for MCA's Memories, for running dragon_mca_compat off the game. */
package forge.net.conczin.mca.entity.ai;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/** What a villager remembers of one player: the hearts. */
public class Memories {
    private final UUID playerId;
    private int hearts;

    public Memories(UUID playerId) {
        this.playerId = playerId;
    }

    public UUID getPlayerUUID() {
        return playerId;
    }

    public int getHearts() {
        return hearts;
    }

    public void setHearts(int hearts) {
        this.hearts = hearts;
    }

    public void modHearts(int delta) {
        this.hearts += delta;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("hearts", hearts);
        return tag;
    }

    public void load(CompoundTag tag) {
        hearts = tag.m_128451_("hearts");
    }
}
