/** Stand-in for Forge's EventPriority, for running dragon_mca_compat off the game. */
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
