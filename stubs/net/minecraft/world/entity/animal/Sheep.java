/** Stand-in for Minecraft's Sheep, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Sheep extends Animal {
    private boolean sheared;

    public Sheep(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
    }

    public boolean m_29875_() {
        return sheared;
    }

    public void m_29878_(boolean sheared) {
        this.sheared = sheared;
    }

    public boolean m_6220_() {
        return m_6084_() && !m_29875_() && !m_6162_();
    }

    @Override
    public Sheep m_142606_(ServerLevel level, AgeableMob partner) {
        // Always null here; Minecraft's Sheep returns a new lamb.
        return null;
    }
}
