/** Stand-in for Minecraft's AgeableMob, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** Age in ticks: below 0 is a baby growing up one tick at a time, above 0 a breeding cooldown. */
public abstract class AgeableMob extends PathfinderMob {
    protected int f_146733_;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    public abstract AgeableMob m_142606_(ServerLevel level, AgeableMob partner);

    public void m_146762_(int age) {
        int old = f_146733_;
        f_146733_ = age;
        if (old < 0 && age >= 0 || old >= 0 && age < 0) m_30232_();
    }

    protected void m_30232_() {
    }

    @Override
    public boolean m_6162_() {
        return f_146733_ < 0;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!m_9236_().f_46443_ && m_6084_()) {
            if (f_146733_ < 0) m_146762_(f_146733_ + 1);
            else if (f_146733_ > 0) m_146762_(f_146733_ - 1);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Age", f_146733_);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        m_146762_(tag.m_128451_("Age"));
    }
}
