/** Stand-in for Minecraft's BlockItem, for running dragon_mca_compat off the game. */
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        f_41373_.putIfAbsent(block, this);
    }

    public Block m_40614_() {
        return block;
    }
}
