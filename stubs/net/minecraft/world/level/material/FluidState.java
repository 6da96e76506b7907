/** Stand-in for Minecraft's FluidState, for running dragon_mca_compat off the game. */
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public boolean m_76178_() {
        return fluid == Fluids.f_76191_;
    }

    public boolean m_205070_(TagKey<Fluid> tag) {
        return fluid.tags.contains(tag);
    }
}
