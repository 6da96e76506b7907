/** Stand-in for Minecraft's ChestBlockEntity, for running dragon_mca_compat off the game: a container of 27 slots. */
package net.minecraft.world.level.block.entity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity implements Container {
    /**
     * A private type made for one block; the game's chest passes its registered chest type
     * instead.
     */
    private static final BlockEntityType<ChestBlockEntity> TYPE = new BlockEntityType<>(ChestBlockEntity::new, Set.of(Blocks.f_50087_), null);
    private final NonNullList<ItemStack> f_59073_ = NonNullList.m_122780_(27, ItemStack.f_41583_);

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }

    @Override
    public int m_6643_() {
        return f_59073_.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return f_59073_.get(slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        f_59073_.set(slot, stack);
    }
}
