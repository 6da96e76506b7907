/** Stand-in for Minecraft's BannerItem, for running dragon_mca_compat off the game. */
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BannerItem extends BlockItem {
    public BannerItem(Block block, Block wallBlock, Properties properties) {
        super(block, properties);
    }
}
