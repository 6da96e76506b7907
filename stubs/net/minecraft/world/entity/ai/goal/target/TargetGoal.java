/** Stand-in for Minecraft's TargetGoal, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob f_26135_;
    protected LivingEntity f_26137_;

    public TargetGoal(Mob mob, boolean mustSee) {
        // mustSee is ignored; Minecraft drops targets out of sight when it is set.
        this.f_26135_ = mob;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = f_26135_.m_5448_();
        if (target == null) target = f_26137_;
        if (target == null || !target.m_6084_()) return false;
        f_26135_.m_6710_(target);
        return true;
    }

    @Override
    public void m_8041_() {
        f_26135_.m_6710_(null);
        f_26137_ = null;
    }
}
