/** Stand-in for Minecraft's Container, for running dragon_mca_compat off the game. */
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int m_6643_();

    ItemStack m_8020_(int slot);

    void m_6836_(int slot, ItemStack stack);

    default void m_6596_() {
    }

    default void m_6211_() {
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, ItemStack.f_41583_);
    }
}
