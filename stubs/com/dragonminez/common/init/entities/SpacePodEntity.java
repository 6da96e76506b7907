/** Stand-in for DragonMineZ's SpacePodEntity, for running dragon_mca_compat off the game. */
package com.dragonminez.common.init.entities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** DMZ's space pod: a vehicle entities ride. */
public class SpacePodEntity extends Entity {
    public SpacePodEntity(EntityType<? extends SpacePodEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }
}
