/** Stand-in for Minecraft's TamableAnimal, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/**
 * Only a UUID owner is read here; Minecraft also converts an owner given as a name and marks the
 * animal tame.
 */
public abstract class TamableAnimal extends Animal {
    private UUID ownerUUID;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public UUID m_21805_() {
        return ownerUUID;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
        }
    }
}
