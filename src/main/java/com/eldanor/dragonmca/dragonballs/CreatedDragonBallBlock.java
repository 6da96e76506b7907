/*
 * A DragonBallBlock for player-made balls. The constructor passes fixed block properties, the
 * given DragonBallType and the tag "player_created" to the superclass. m_142194_ creates a
 * CreatedDragonBallBlockEntity for each position where the block sits.
 */
package com.eldanor.dragonmca.dragonballs;

import com.dragonminez.common.init.block.custom.DragonBallBlock;
import com.dragonminez.common.init.block.custom.DragonBallType;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class CreatedDragonBallBlock extends DragonBallBlock {

    public CreatedDragonBallBlock(DragonBallType type) {
        super(BlockBehaviour.Properties.m_284310_().m_60978_(3f).m_60918_(SoundType.f_56744_).m_60955_(),
              type, "player_created");
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new CreatedDragonBallBlockEntity(pos, state);
    }
}
