/** Stand-in for Minecraft's Fluid, for running dragon_mca_compat off the game. */
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.TagKey;

public class Fluid {
    private final FluidState defaultState;
    final Set<TagKey<Fluid>> tags;

    Fluid(Set<TagKey<Fluid>> tags) {
        this.tags = tags;
        this.defaultState = new FluidState(this);
    }

    public final FluidState m_76145_() {
        return defaultState;
    }
}
