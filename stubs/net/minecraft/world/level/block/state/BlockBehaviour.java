/** Stand-in for Minecraft's BlockBehaviour, for running dragon_mca_compat off the game. */
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties f_60439_;

    public BlockBehaviour(Properties properties) {
        this.f_60439_ = properties;
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public abstract Item m_5456_();

    /** updateShape: the state this block takes when its neighbour on {@code direction} has changed. */
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbour, BlockPos pos, BlockPos neighbourPos) {
        return state;
    }

    public static class Properties {
        float destroyTime;
        SoundType soundType = SoundType.f_56742_;
        boolean canOcclude = true;
        boolean hasCollision = true;
        boolean replaceable;
        boolean isAir;
        boolean ignitedByLava;
        FluidState fluid = Fluids.f_76191_.m_76145_();

        public static Properties m_284310_() {
            return new Properties();
        }

        public Properties m_60978_(float strength) {
            // Only the destroy time is set; Minecraft's strength(float) also sets explosion
            // resistance to the same value.
            this.destroyTime = strength;
            return this;
        }

        public Properties m_60918_(SoundType sound) {
            this.soundType = sound;
            return this;
        }

        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }

        public Properties m_60910_() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties air() {
            this.isAir = true;
            // Also turns off collision and occlusion and marks the block replaceable; Minecraft's
            // air() only sets the air flag.
            return m_60910_().replaceable();
        }

        public Properties ignitedByLava() {
            this.ignitedByLava = true;
            return this;
        }

        public Properties liquid(FluidState fluid) {
            this.fluid = fluid;
            // Minecraft's liquid() takes no fluid and only flags the block, while this stub stores
            // the fluid state and also clears collision and replaceability.
            return m_60910_().replaceable();
        }
    }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block block, Map<Property<?>, Comparable<?>> values) {
            super(block, values);
        }

        private Properties props() {
            return ((BlockBehaviour) f_61112_).f_60439_;
        }

        public Block m_60734_() {
            return f_61112_;
        }

        public boolean m_60795_() {
            return props().isAir;
        }

        public boolean m_60713_(Block block) {
            return f_61112_ == block;
        }

        public boolean m_204336_(TagKey<Block> tag) {
            return f_61112_.tags().contains(tag);
        }

        public boolean m_247087_() {
            return props().replaceable;
        }

        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
            return props().hasCollision ? Shapes.m_83144_() : Shapes.m_83040_();
        }

        public boolean m_60838_(BlockGetter level, BlockPos pos) {
            return props().hasCollision && props().canOcclude;
        }

        public boolean m_60783_(BlockGetter level, BlockPos pos, Direction direction) {
            // The direction is ignored, so every face is sturdy exactly when the whole block is
            // solid-rendering.
            return m_60838_(level, pos);
        }

        public boolean m_280296_() {
            return props().hasCollision;
        }

        public FluidState m_60819_() {
            return props().fluid;
        }

        public SoundType m_60827_() {
            return props().soundType;
        }

        boolean flammable() {
            return props().ignitedByLava;
        }
    }
}
