/** Stand-in for Minecraft's BlockEntity, for running dragon_mca_compat off the game. */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> f_58906_;
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    private BlockState f_58859_;
    private CompoundTag customData;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.f_58906_ = type;
        this.f_58858_ = pos.m_7949_();
        this.f_58859_ = state;
    }

    public Level m_58904_() {
        return f_58857_;
    }

    public void m_142339_(Level level) {
        this.f_58857_ = level;
    }

    public BlockPos m_58899_() {
        return f_58858_;
    }

    public BlockState m_58900_() {
        return f_58859_;
    }

    public void m_155250_(BlockState state) {
        this.f_58859_ = state;
    }

    public BlockEntityType<?> m_58903_() {
        return f_58906_;
    }

    protected void m_183515_(CompoundTag tag) {
    }

    public final CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        if (customData != null) tag.m_128365_("ForgeData", customData.m_6426_());
        return tag;
    }

    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    public Packet<ClientGamePacketListener> m_58483_() {
        return null;
    }

    /**
     * Does nothing in this stub; Minecraft's setChanged marks the chunk as needing a save.
     */
    public void m_6596_() {
    }

    public CompoundTag getPersistentData() {
        if (customData == null) customData = new CompoundTag();
        return customData;
    }
}
