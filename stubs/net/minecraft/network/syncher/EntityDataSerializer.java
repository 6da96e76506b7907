/** Stand-in for Minecraft's EntityDataSerializer, for running dragon_mca_compat off the game. */
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
