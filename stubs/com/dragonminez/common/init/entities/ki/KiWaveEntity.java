/** Stand-in for DragonMineZ's KiWaveEntity, for running dragon_mca_compat off the game. */
package com.dragonminez.common.init.entities.ki;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A ki wave (kamehameha-like beam). */
public class KiWaveEntity extends AbstractKiProjectile {
    public KiWaveEntity(EntityType<? extends KiWaveEntity> type, Level level) {
        super(type, level);
    }

    public void setupKiWavePlayer(LivingEntity owner, float damage, float speed, int color, int borderColor, float size) {
        setup(owner, damage, speed, color, borderColor, color, size);
    }
}
