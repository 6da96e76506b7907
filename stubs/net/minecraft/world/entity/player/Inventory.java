/** Stand-in for Minecraft's Inventory, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public ItemStack m_36056_() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    public int m_36062_() {
        for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }

    /** Merges into matching stacks (selected, offhand, then main), then takes a free slot; true if any was taken. */
    public boolean m_36054_(ItemStack stack) {
        // When nothing fits, Minecraft's Inventory.add still empties the stack and returns true
        // for a player in creative mode; this stub never looks at the player's abilities.
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        mergeInto(f_35974_, f_35977_, stack);
        mergeInto(f_35976_, 0, stack);
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) mergeInto(f_35974_, i, stack);
        while (!stack.m_41619_()) {
            int free = m_36062_();
            if (free < 0) break;
            int moved = Math.min(stack.m_41613_(), stack.m_41741_());
            f_35974_.set(free, stack.m_255036_(moved));
            stack.m_41774_(moved);
        }
        return stack.m_41613_() < before;
    }

    private static void mergeInto(List<ItemStack> list, int slot, ItemStack stack) {
        if (slot < 0 || slot >= list.size() || stack.m_41619_()) return;
        ItemStack existing = list.get(slot);
        if (existing.m_41619_() || !sameItemSameTags(existing, stack)) return;
        int moved = Math.min(stack.m_41613_(), existing.m_41741_() - existing.m_41613_());
        if (moved <= 0) return;
        list.set(slot, existing.m_255036_(existing.m_41613_() + moved));
        stack.m_41774_(moved);
    }

    private static boolean sameItemSameTags(ItemStack a, ItemStack b) {
        return ItemStack.m_41728_(a.m_255036_(1), b.m_255036_(1));
    }

    public boolean m_36063_(ItemStack stack) {
        for (List<ItemStack> list : List.of(f_35974_, f_35975_, f_35976_)) {
            for (ItemStack held : list) if (!held.m_41619_() && sameItemSameTags(held, stack)) return true;
        }
        return false;
    }
}
