/** Stand-in for Minecraft's Containers, for running dragon_mca_compat off the game. */
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {
    }

    /** Drops every stack of the container as item entities at the block's centre and empties it. */
    public static void m_19002_(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41619_()) continue;
            container.m_6836_(i, ItemStack.f_41583_);
            ItemEntity item = new ItemEntity(level, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, stack);
            item.m_32010_(10);
            level.m_7967_(item);
        }
    }
}
