/** Stand-in for DragonMineZ's KiDiskEntity, for running dragon_mca_compat off the game. */
package com.dragonminez.common.init.entities.ki;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A ki disc. */
public class KiDiskEntity extends AbstractKiProjectile {
    public KiDiskEntity(EntityType<? extends KiDiskEntity> type, Level level) {
        super(type, level);
    }

    public void setupKiDiskPlayer(LivingEntity owner, float damage, float speed, int color, int borderColor, int innerColor, float size) {
        setup(owner, damage, speed, color, borderColor, innerColor, size);
    }
}
