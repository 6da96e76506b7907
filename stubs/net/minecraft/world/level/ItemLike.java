/** Stand-in for Minecraft's ItemLike, for running dragon_mca_compat off the game. */
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item m_5456_();
}
