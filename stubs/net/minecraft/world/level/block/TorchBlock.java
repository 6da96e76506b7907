/** Stand-in for Minecraft's TorchBlock, for running dragon_mca_compat off the game. */
package net.minecraft.world.level.block;

public class TorchBlock extends Block {
    public TorchBlock(Properties properties) {
        super(properties);
    }
}
