/** Stand-in for Minecraft's FireBlock, for running dragon_mca_compat off the game. */
package net.minecraft.world.level.block;

public class FireBlock extends BaseFireBlock {
    public FireBlock(Properties properties) {
        super(properties);
    }
}
