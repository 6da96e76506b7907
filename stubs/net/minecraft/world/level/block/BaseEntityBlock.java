/** Stand-in for Minecraft's BaseEntityBlock, for running dragon_mca_compat off the game. */
package net.minecraft.world.level.block;

public abstract class BaseEntityBlock extends Block implements EntityBlock {
    protected BaseEntityBlock(Properties properties) {
        super(properties);
    }
}
