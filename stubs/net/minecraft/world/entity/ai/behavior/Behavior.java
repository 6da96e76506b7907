/** Stand-in for Minecraft's Behavior, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.ai.behavior;

import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

public abstract class Behavior<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, MemoryStatus> entryCondition;
    private Status status = Status.STOPPED;

    public Behavior(Map<MemoryModuleType<?>, MemoryStatus> entryCondition) {
        this.entryCondition = entryCondition;
    }

    public Status m_22536_() {
        return status;
    }

    public final boolean m_22554_(ServerLevel level, E entity, long gameTime) {
        for (Map.Entry<MemoryModuleType<?>, MemoryStatus> entry : entryCondition.entrySet()) {
            if (!entity.m_6274_().m_21876_(entry.getKey(), entry.getValue())) return false;
        }
        if (!m_6114_(level, entity)) return false;
        status = Status.RUNNING;
        m_6735_(level, entity, gameTime);
        return true;
    }

    protected void m_6735_(ServerLevel level, E entity, long gameTime) {
    }

    public final void m_22558_(ServerLevel level, E entity, long gameTime) {
        // No time limit here; Minecraft also stops a running behaviour once the run time chosen at
        // its start has passed.
        if (m_6737_(level, entity, gameTime)) m_6725_(level, entity, gameTime);
        else m_22562_(level, entity, gameTime);
    }

    protected void m_6725_(ServerLevel level, E entity, long gameTime) {
    }

    public final void m_22562_(ServerLevel level, E entity, long gameTime) {
        status = Status.STOPPED;
        m_6732_(level, entity, gameTime);
    }

    protected void m_6732_(ServerLevel level, E entity, long gameTime) {
    }

    protected boolean m_6737_(ServerLevel level, E entity, long gameTime) {
        return false;
    }

    protected boolean m_6114_(ServerLevel level, E entity) {
        return true;
    }

    public enum Status {
        STOPPED, RUNNING
    }
}
