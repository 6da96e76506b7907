/** Stand-in for Minecraft's ClientboundBlockEntityDataPacket, for running dragon_mca_compat off the game. */
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    /**
     * Keeps neither argument, unlike Minecraft's packet, which stores the position, the block
     * entity type and the tag.
     */
    private ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) {
    }

    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity blockEntity) {
        return new ClientboundBlockEntityDataPacket(blockEntity.m_58899_(), blockEntity.m_5995_());
    }
}
