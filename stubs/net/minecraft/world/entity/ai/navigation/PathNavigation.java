/** Stand-in for Minecraft's PathNavigation, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;
    protected double f_26497_;
    private boolean moving;
    private double targetX, targetY, targetZ;

    public PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        targetX = x;
        targetY = y;
        targetZ = z;
        f_26497_ = speed;
        moving = true;
        if (distanceLeft() <= reach()) moving = false;
        // Always true with no path search; Minecraft returns false when no path to the point is
        // found.
        return true;
    }

    public boolean m_5624_(Entity entity, double speed) {
        return m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
    }

    public void m_26573_() {
        moving = false;
    }

    public boolean m_26571_() {
        return !moving;
    }

    public void m_7638_() {
        if (!moving) return;
        AttributeInstance speedAttribute = f_26494_.m_21051_(Attributes.f_22279_);
        double step = (speedAttribute == null ? 0.1D : speedAttribute.m_22135_()) * f_26497_;
        double dx = targetX - f_26494_.m_20185_();
        double dy = targetY - f_26494_.m_20186_();
        double dz = targetZ - f_26494_.m_20189_();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (distance > 1.0E-4D) {
            double scale = Math.min(1.0D, step / distance);
            // Moves the mob straight toward the target through anything in between; Minecraft
            // follows a computed path and leaves motion to the move control.
            f_26494_.m_6034_(f_26494_.m_20185_() + dx * scale, f_26494_.m_20186_() + dy * scale,
                    f_26494_.m_20189_() + dz * scale);
            if (dx * dx + dz * dz > 1.0E-6D) {
                float yaw = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
                f_26494_.m_146922_(yaw);
                f_26494_.m_5618_(yaw);
                f_26494_.m_5616_(yaw);
            }
        }
        if (distanceLeft() <= reach()) moving = false;
    }

    /** Vanilla's maxDistanceToWaypoint: how close the mob must come for the destination to count as reached. */
    private double reach() {
        float width = f_26494_.m_20205_();
        return width > 0.75F ? width / 2.0F : 0.75F - width / 2.0F;
    }

    private double distanceLeft() {
        double dx = targetX - f_26494_.m_20185_();
        double dy = targetY - f_26494_.m_20186_();
        double dz = targetZ - f_26494_.m_20189_();
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
