/** Stand-in for Minecraft's ServerPlayerGameMode, for running dragon_mca_compat off the game. */
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public boolean m_9280_(BlockPos pos) {
        ServerLevel level = player.m_284548_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) return false;
        if (!level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 11)) return false;
        // Out of creative the block drops as its item (playerDestroy -> dropResources; a plain block's loot is itself).
        if (!player.m_7500_() && state.m_60734_().m_5456_() != Items.f_41852_) {
            ItemEntity drop = new ItemEntity(level, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D,
                    new ItemStack(state.m_60734_().m_5456_()));
            drop.m_32010_(10);
            level.m_7967_(drop);
        }
        return true;
    }

    /** Use of the held item in the air: nothing while the item cools down, else the item's use; its stack goes back to the hand. */
    public InteractionResult m_6261_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(level, player, hand);
        player.m_21008_(hand, result.m_19095_());
        return result.m_19089_();
    }

    /**
     * Use on a block: the clicked block's use first; if that passes, a block item places its block at the clicked face
     * (or in a replaceable block) and Forge posts EntityPlaceEvent while the hand still holds the stack; cancelled, the
     * old block is put back, else the stack shrinks.
     */
    public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.m_82425_();
        BlockState clicked = level.m_8055_(pos);
        InteractionResult used = clicked.m_60734_().m_6227_(clicked, level, pos, player, hand, hit);
        if (used.m_19077_() || !(stack.m_41720_() instanceof BlockItem item)) return used;
        BlockPos at = clicked.m_247087_() ? pos : pos.m_121945_(hit.m_82434_());
        BlockSnapshot snapshot = BlockSnapshot.create(level.m_46472_(), level, at);
        if (!snapshot.getReplacedBlock().m_247087_() && !snapshot.getReplacedBlock().m_60795_()) return InteractionResult.FAIL;
        if (!level.m_7731_(at, item.m_40614_().m_49966_(), 11)) return InteractionResult.FAIL;
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, clicked, player))) {
            level.m_7731_(at, snapshot.getReplacedBlock(), 11);
            return InteractionResult.FAIL;
        }
        stack.m_41774_(1);
        return InteractionResult.SUCCESS;
    }
}
