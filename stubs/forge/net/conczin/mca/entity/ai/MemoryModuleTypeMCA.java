/** Stand-in for MCA's MemoryModuleTypeMCA, for running dragon_mca_compat off the game. */
package forge.net.conczin.mca.entity.ai;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public final class MemoryModuleTypeMCA {
    private static final MemoryModuleType<Boolean> FORCED_HOME_TYPE = new MemoryModuleType<>(Optional.empty());
    public static final Supplier<MemoryModuleType<Boolean>> FORCED_HOME = () -> FORCED_HOME_TYPE;

    private MemoryModuleTypeMCA() {
    }
}
