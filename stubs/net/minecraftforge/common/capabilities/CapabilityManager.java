/** Stand-in for Forge's CapabilityManager, for running dragon_mca_compat off the game. */
package net.minecraftforge.common.capabilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum CapabilityManager {
    INSTANCE;

    private static final Map<String, Capability<?>> CAPS = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> Capability<T> get(CapabilityToken<T> type) {
        return (Capability<T>) CAPS.computeIfAbsent(type.getType(), Capability::new);
    }
}
