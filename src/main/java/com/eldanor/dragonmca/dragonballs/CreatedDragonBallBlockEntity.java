/*
 * The block entity for each created Dragon Ball block; it has no fields and only defines what is
 * sent to clients. m_5995_ returns m_187482_(). m_58483_ delegates to getUpdatePacket, which
 * builds a ClientboundBlockEntityDataPacket from this entity.
 */
package com.eldanor.dragonmca.dragonballs;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class CreatedDragonBallBlockEntity extends BlockEntity {

    public CreatedDragonBallBlockEntity(BlockPos pos, BlockState state) {
        // The type comes from CreatedDragonBallBlocks.ENTITY, so that registry entry must be
        // filled before any instance is built.
        super(CreatedDragonBallBlocks.ENTITY.get(), pos, state);
    }

    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
