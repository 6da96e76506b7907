/** Stand-in for Minecraft's LookControl, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob f_24937_;
    protected double f_24941_;
    protected double f_24942_;
    protected double f_24943_;

    public LookControl(Mob mob) {
        this.f_24937_ = mob;
    }

    public void m_24946_(double x, double y, double z) {
        f_24941_ = x;
        f_24942_ = y;
        f_24943_ = z;
        double dx = x - f_24937_.m_20185_();
        double dy = y - f_24937_.m_20188_();
        double dz = z - f_24937_.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Turns at once; Minecraft only stores the point and turns the head in its tick.
        if (horizontal > 1.0E-5D) f_24937_.m_5616_((float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F);
        f_24937_.m_146926_((float) -(Math.atan2(dy, horizontal) * (180.0D / Math.PI)));
    }

    public void m_24960_(Entity entity, float maxYaw, float maxPitch) {
        m_24946_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
    }
}
