/** Stand-in for Minecraft's ResourceProvider, for running dragon_mca_compat off the game. */
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceProvider {
    Optional<Resource> m_213713_(ResourceLocation location);
}
