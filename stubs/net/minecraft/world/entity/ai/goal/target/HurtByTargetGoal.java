/** Stand-in for Minecraft's HurtByTargetGoal, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private int timestamp;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity attacker = f_26135_.m_21188_();
        if (attacker == null || !attacker.m_6084_() || f_26135_.m_21213_() == timestamp) return false;
        for (Class<?> ignored : toIgnoreDamage) if (ignored.isInstance(attacker)) return false;
        // Minecraft also checks that the mob may target the attacker; this stub does not.
        return true;
    }

    @Override
    public void m_8056_() {
        f_26137_ = f_26135_.m_21188_();
        timestamp = f_26135_.m_21213_();
        f_26135_.m_6710_(f_26137_);
    }
}
