/** Stand-in for Minecraft's DefaultedRegistry, for running dragon_mca_compat off the game. */
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface DefaultedRegistry<T> extends Registry<T> {
    ResourceLocation m_122315_();
}
