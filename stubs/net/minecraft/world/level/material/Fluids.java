/** Stand-in for Minecraft's Fluids, for running dragon_mca_compat off the game. */
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.FluidTags;

public class Fluids {
    public static final Fluid f_76191_ = new Fluid(Set.of());
    public static final Fluid f_76195_ = new Fluid(Set.of(FluidTags.f_13132_));
}
