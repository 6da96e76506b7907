/** Stand-in for Minecraft's FluidTags, for running dragon_mca_compat off the game. */
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    private static final ResourceKey<Registry<Fluid>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("fluid"));
    public static final TagKey<Fluid> f_13132_ = bind("lava");

    private static TagKey<Fluid> bind(String name) { return TagKey.m_203882_(REGISTRY, new ResourceLocation(name)); }
}
