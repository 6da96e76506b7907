/** Stand-in for Minecraft's SimpleContainer, for running dragon_mca_compat off the game. */
package net.minecraft.world;

import java.util.Arrays;
import java.util.Objects;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        this.items = new ItemStack[size];
        Arrays.fill(items, ItemStack.f_41583_);
    }

    public int m_6643_() {
        return items.length;
    }

    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_;
    }

    public void m_6836_(int slot, ItemStack stack) {
        // Null becomes the empty stack and counts stay uncapped, whereas Minecraft rejects null
        // and cuts counts to 64.
        items[slot] = stack == null ? ItemStack.f_41583_ : stack;
        m_6596_();
    }

    /** Merges into stacks of the same item first, then empty slots; returns what did not fit. */
    public ItemStack m_19173_(ItemStack stack) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack rest = stack.m_41777_();
        for (int i = 0; i < items.length && !rest.m_41619_(); i++) {
            ItemStack slot = items[i];
            if (slot.m_41619_() || !sameItem(slot, rest)) continue;
            int room = Math.min(slot.m_41741_(), 64) - slot.m_41613_();
            if (room <= 0) continue;
            int moved = Math.min(room, rest.m_41613_());
            items[i] = slot.m_255036_(slot.m_41613_() + moved);
            rest.m_41774_(moved);
        }
        for (int i = 0; i < items.length && !rest.m_41619_(); i++) {
            if (!items[i].m_41619_()) continue;
            // Splits the remainder by max stack size, whereas Minecraft puts all of it into the
            // first empty slot.
            int moved = Math.min(rest.m_41741_(), rest.m_41613_());
            items[i] = rest.m_255036_(moved);
            rest.m_41774_(moved);
        }
        m_6596_();
        return rest.m_41619_() ? ItemStack.f_41583_ : rest;
    }

    private static boolean sameItem(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.m_41783_(), b.m_41783_());
    }

    @Override
    public String toString() {
        return Arrays.toString(items);
    }
}
