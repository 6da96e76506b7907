/** Stand-in for Minecraft's ServerPlayerGameMode, for running dragon_mca_compat off the game. */
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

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
        return level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 11);
    }
}
