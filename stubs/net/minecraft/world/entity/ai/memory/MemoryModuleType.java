/** Stand-in for Minecraft's MemoryModuleType, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.ai.memory;

import java.util.Optional;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class MemoryModuleType<U> {
    public static final MemoryModuleType<GlobalPos> f_26359_ = new MemoryModuleType<>(Optional.empty(), "home");
    public static final MemoryModuleType<LivingEntity> f_26372_ = new MemoryModuleType<>(Optional.empty(), "attack_target");
    public static final MemoryModuleType<DamageSource> f_26381_ = new MemoryModuleType<>(Optional.empty(), "hurt_by");
    public static final MemoryModuleType<LivingEntity> f_26382_ = new MemoryModuleType<>(Optional.empty(), "hurt_by_entity");
    public static final MemoryModuleType<LivingEntity> f_26323_ = new MemoryModuleType<>(Optional.empty(), "nearest_hostile");

    private final String name;

    public MemoryModuleType(Optional<?> codec) {
        this(codec, null);
    }

    private MemoryModuleType(Optional<?> codec, String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Types made by the public constructor print as plain objects; Minecraft prints the
        // registry name of a registered type.
        return name != null ? "minecraft:" + name : super.toString();
    }
}
