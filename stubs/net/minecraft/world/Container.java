/** Stand-in for Minecraft's Container, for running dragon_mca_compat off the game. */
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int m_6643_();

    ItemStack m_8020_(int slot);

    void m_6836_(int slot, ItemStack stack);

    default boolean m_7983_() {
        for (int i = 0; i < m_6643_(); i++) {
            if (!m_8020_(i).m_41619_()) return false;
        }
        return true;
    }

    default ItemStack m_7407_(int slot, int count) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.m_255036_(Math.min(count, stack.m_41613_()));
        stack.m_41774_(taken.m_41613_());
        if (stack.m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        m_6596_();
        return taken;
    }

    default ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        m_6836_(slot, ItemStack.f_41583_);
        return stack;
    }

    default void m_6596_() {
    }

    default void m_6211_() {
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, ItemStack.f_41583_);
    }
}
