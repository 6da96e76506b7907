/** Stand-in for DragonMineZ's AbstractKiProjectile, for running dragon_mca_compat off the game. */
package com.dragonminez.common.init.entities.ki;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A ki attack: set up from its owner (damage, speed, colours, size), it waits its charge ticks, then
 * flies along the owner's look and hurts the first living entity it meets.
 */
public abstract class AbstractKiProjectile extends Entity {
    private LivingEntity owner;
    private float damage;
    private float speed;
    private int color;
    private float size;
    private boolean blockDestruction = true;
    private int chargeTicks = -1;
    private int flightTicks;
    private Vec3 direction = new Vec3(0.0D, 0.0D, 0.0D);

    protected AbstractKiProjectile(EntityType<? extends AbstractKiProjectile> type, Level level) {
        super(type, level);
    }

    protected void setup(LivingEntity owner, float damage, float speed, int color, int borderColor, int innerColor, float size) {
        this.owner = owner;
        this.damage = damage;
        this.speed = speed;
        this.color = color;
        this.size = size;
        this.direction = owner.m_20154_();
        m_6034_(owner.m_20185_(), owner.m_20188_(), owner.m_20189_());
    }

    public void setBlockDestructionEnabled(boolean enabled) {
        this.blockDestruction = enabled;
    }

    /** Fires after the given charge ticks. */
    public void fireHability(int chargeTicks) {
        this.chargeTicks = Math.max(0, chargeTicks);
    }

    public LivingEntity getOwner() { return owner; }
    public int getColor() { return color; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_ || chargeTicks < 0) return;
        if (chargeTicks > 0) {
            chargeTicks--;
            return;
        }
        if (++flightTicks > 100 || owner == null) {
            m_146870_();
            return;
        }
        Vec3 step = direction.m_82490_(Math.max(0.1F, speed));
        m_6034_(m_20185_() + step.f_82479_, m_20186_() + step.f_82480_, m_20189_() + step.f_82481_);
        List<LivingEntity> hit = m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82400_(Math.max(0.5F, size)),
                e -> e != owner && e.m_6084_());
        if (!hit.isEmpty()) {
            hit.get(0).m_6469_(m_269291_().m_269333_(owner), damage);
            m_146870_();
        }
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        damage = tag.m_128457_("damage");
        speed = tag.m_128457_("speed");
        color = tag.m_128451_("color");
        size = tag.m_128457_("size");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("damage", damage);
        tag.m_128350_("speed", speed);
        tag.m_128405_("color", color);
        tag.m_128350_("size", size);
    }
}
