/** Stand-in for DragonMineZ's DragonBallBlock, for running dragon_mca_compat off the game. */
package com.dragonminez.common.init.block.custom;

import com.dragonminez.common.init.MainEntities;
import com.dragonminez.common.init.block.entity.DragonBallBlockEntity;
import com.dragonminez.common.init.entities.dragon.DragonWishEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** A dragon ball of one star count and kind ("earth" calls Shenron, "namek" Porunga). */
public class DragonBallBlock extends Block implements EntityBlock {
    public static final int SUMMON_RADIUS = 8;
    private final DragonBallType ballType;
    private final String kind;

    public DragonBallBlock(BlockBehaviour.Properties properties, DragonBallType ballType, String kind) {
        super(properties);
        this.ballType = ballType;
        this.kind = kind;
    }

    public DragonBallType getBallType() {
        return ballType;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DragonBallBlockEntity(pos, state);
    }

    /** With all seven balls of this kind close by, they are used up and the dragon is summoned. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) return InteractionResult.SUCCESS;
        Map<Integer, BlockPos> found = new HashMap<>();
        for (BlockPos at : BlockPos.m_121940_(pos.m_7918_(-SUMMON_RADIUS, -SUMMON_RADIUS, -SUMMON_RADIUS),
                pos.m_7918_(SUMMON_RADIUS, SUMMON_RADIUS, SUMMON_RADIUS))) {
            if (level.m_8055_(at).m_60734_() instanceof DragonBallBlock ball && ball.kind.equals(kind)) {
                found.putIfAbsent(ball.ballType.getStars(), at.m_7949_());
            }
        }
        if (found.size() < 7) {
            return InteractionResult.PASS;
        }
        for (BlockPos at : found.values()) level.m_46961_(at, false);
        boolean namek = "namek".equals(kind);
        DragonWishEntity dragon = (namek ? MainEntities.PORUNGA : MainEntities.SHENRON).get().m_20615_(level);
        if (dragon != null && level instanceof ServerLevel serverLevel) {
            dragon.setDragonDefinitionId(namek ? "porunga" : "shenron");
            dragon.setOwnerName(player.m_7755_().getString());
            dragon.setSummonExpiresAt(serverLevel.m_46467_() + 12_000L);
            dragon.setGrantedWish(false);
            dragon.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, player.m_146908_(), 0F);
            serverLevel.m_7967_(dragon);
        }
        return InteractionResult.CONSUME;
    }
}
