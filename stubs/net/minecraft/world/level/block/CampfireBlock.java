/** Stand-in for Minecraft's CampfireBlock, for running dragon_mca_compat off the game. */
package net.minecraft.world.level.block;

public class CampfireBlock extends Block {
    public CampfireBlock(Properties properties) {
        super(properties);
    }
}
