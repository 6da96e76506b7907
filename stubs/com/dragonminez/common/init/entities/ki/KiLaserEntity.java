/** Stand-in for DragonMineZ's KiLaserEntity, for running dragon_mca_compat off the game. */
package com.dragonminez.common.init.entities.ki;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A ki laser, or a wider ki beam. */
public class KiLaserEntity extends AbstractKiProjectile {
    public KiLaserEntity(EntityType<? extends KiLaserEntity> type, Level level) {
        super(type, level);
    }

    public void setupKiLaserPlayer(LivingEntity owner, float damage, float speed, int color, int borderColor, int innerColor, float size) {
        setup(owner, damage, speed, color, borderColor, innerColor, size);
    }

    public void setupKiBeamPlayer(LivingEntity owner, float damage, float speed, int color, int borderColor, int innerColor, float size) {
        setup(owner, damage, speed, color, borderColor, innerColor, size);
    }
}
