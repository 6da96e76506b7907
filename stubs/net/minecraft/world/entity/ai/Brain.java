/** Stand-in for Minecraft's Brain, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.ai;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.schedule.Activity;

public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();
    /** The behaviours this brain runs each tick (vanilla keeps them per activity). */
    public final List<Behavior<? super E>> behaviors = new ArrayList<>();
    private Activity activeActivity = Activity.f_37979_;

    public boolean m_21874_(MemoryModuleType<?> type) {
        return memories.containsKey(type);
    }

    public <U> void m_21879_(MemoryModuleType<U> type, U value) {
        if (value == null) memories.remove(type);
        else memories.put(type, value);
    }

    public <U> void m_21936_(MemoryModuleType<U> type) {
        memories.remove(type);
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> m_21952_(MemoryModuleType<U> type) {
        return Optional.ofNullable((U) memories.get(type));
    }

    public boolean m_21876_(MemoryModuleType<?> type, MemoryStatus status) {
        return switch (status) {
            case VALUE_PRESENT -> memories.containsKey(type);
            case VALUE_ABSENT -> !memories.containsKey(type);
            // Always true here; Minecraft answers true only for memory types the brain has
            // registered.
            case REGISTERED -> true;
        };
    }

    public boolean m_21954_(Activity activity) {
        return activeActivity == activity;
    }

    public void m_21889_(Activity activity) {
        activeActivity = activity;
    }

    public void m_21865_(ServerLevel level, E entity) {
        long time = level.m_46468_();
        // Every behaviour runs whatever the active activity; Minecraft starts only those of active
        // activities and also ticks sensors.
        for (Behavior<? super E> behavior : new ArrayList<>(behaviors)) {
            if (behavior.m_22536_() == Behavior.Status.STOPPED) behavior.m_22554_(level, entity, time);
            else behavior.m_22558_(level, entity, time);
        }
    }
}
