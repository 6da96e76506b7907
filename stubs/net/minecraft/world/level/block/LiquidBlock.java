/** Stand-in for Minecraft's LiquidBlock, for running dragon_mca_compat off the game. */
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.Fluid;

public class LiquidBlock extends Block {
    private final Fluid fluid;

    public LiquidBlock(Fluid fluid, Properties properties) {
        super(properties.liquid(fluid.m_76145_()));
        this.fluid = fluid;
    }
}
