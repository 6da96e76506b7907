/** Stand-in for Minecraft's ClientboundBlockEntityDataPacket, for running dragon_mca_compat off the game. */
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) {
        this.tag = tag.m_128431_().isEmpty() ? null : tag;
    }

    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity blockEntity) {
        return new ClientboundBlockEntityDataPacket(blockEntity.m_58899_(), blockEntity.m_5995_());
    }

    public CompoundTag getTag() { return tag; }
}
