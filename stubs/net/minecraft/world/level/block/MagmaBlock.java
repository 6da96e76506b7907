/** Stand-in for Minecraft's MagmaBlock, for running dragon_mca_compat off the game. */
package net.minecraft.world.level.block;

public class MagmaBlock extends Block {
    public MagmaBlock(Properties properties) {
        super(properties);
    }
}
