/** Stand-in for Minecraft's MemoryStatus, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.ai.memory;

public enum MemoryStatus {
    VALUE_PRESENT, VALUE_ABSENT, REGISTERED
}
