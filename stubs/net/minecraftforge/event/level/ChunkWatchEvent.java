/** Stand-in for Forge's ChunkWatchEvent, for running dragon_mca_compat off the game. */
package net.minecraftforge.event.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.eventbus.api.Event;

public class ChunkWatchEvent extends Event {
    private final ServerLevel level;
    private final ServerPlayer player;

    public ChunkWatchEvent(ServerPlayer player, ServerLevel level) {
        this.player = player;
        this.level = level;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public static class Watch extends ChunkWatchEvent {
        private final LevelChunk chunk;

        /**
         * No chunk position is stored, so there is no getPos, unlike Forge, where each
         * ChunkWatchEvent carries one.
         */
        public Watch(ServerPlayer player, LevelChunk chunk, ServerLevel level) {
            super(player, level);
            this.chunk = chunk;
        }

        public LevelChunk getChunk() {
            return chunk;
        }
    }
}
