/** Stand-in for Minecraft's Block, for running dragon_mca_compat off the game. */
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState f_49786_;
    /**
     * Tags sit in a plain per-block set, unlike Minecraft, which reads them from the block's
     * registry holder.
     */
    private final Set<TagKey<Block>> tags = new HashSet<>();

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.create(BlockState::new);
        m_49959_(f_49792_.m_61090_());
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void m_49959_(BlockState state) {
        this.f_49786_ = state;
    }

    public final BlockState m_49966_() {
        return f_49786_;
    }

    public StateDefinition<Block, BlockState> m_49965_() {
        return f_49792_;
    }

    @Override
    public Item m_5456_() {
        Item item = Item.f_41373_.get(this);
        return item != null ? item : Items.f_41852_;
    }

    public Set<TagKey<Block>> tags() {
        return tags;
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}";
    }
}
