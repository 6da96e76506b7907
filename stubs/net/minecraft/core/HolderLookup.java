/** Stand-in for Minecraft's HolderLookup, for running dragon_mca_compat off the game. */
package net.minecraft.core;

public interface HolderLookup<T> extends HolderGetter<T> {
    interface RegistryLookup<T> extends HolderLookup<T> {
    }
}
