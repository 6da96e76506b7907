/** Stand-in for Minecraft's GoalSelector, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GoalSelector {
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void m_25352_(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public Set<WrappedGoal> m_148105_() {
        return availableGoals;
    }

    /**
     * Disabled control flags are not supported here; Minecraft stops and skips goals that use a
     * flag disabled on the selector.
     */
    public void m_25373_() {
        for (WrappedGoal wrapped : new ArrayList<>(availableGoals)) {
            if (wrapped.m_7620_() && !wrapped.m_8045_()) {
                wrapped.m_8041_();
            }
        }
        lockedFlags.values().removeIf(w -> !w.m_7620_());
        for (WrappedGoal wrapped : new ArrayList<>(availableGoals)) {
            if (wrapped.m_7620_() || !canTakeFlags(wrapped) || !wrapped.m_8036_()) continue;
            for (Goal.Flag flag : wrapped.m_7684_()) {
                WrappedGoal previous = lockedFlags.get(flag);
                if (previous != null && previous != wrapped) previous.m_8041_();
                lockedFlags.put(flag, wrapped);
            }
            wrapped.m_8056_();
        }
        lockedFlags.values().removeIf(w -> !w.m_7620_());
        for (WrappedGoal wrapped : new ArrayList<>(availableGoals)) {
            if (wrapped.m_7620_()) wrapped.m_8037_();
        }
    }

    private boolean canTakeFlags(WrappedGoal wrapped) {
        for (Goal.Flag flag : wrapped.m_7684_()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && holder.m_7620_() && !holder.m_26078_(wrapped)) return false;
        }
        return true;
    }
}
