/** Stand-in for Minecraft's IoSupplier, for running dragon_mca_compat off the game. */
package net.minecraft.server.packs.resources;

import java.io.IOException;

@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;
}
