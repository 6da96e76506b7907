/** Stand-in for Minecraft's LevelAccessor, for running dragon_mca_compat off the game. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public interface LevelAccessor extends EntityGetter, LevelReader, LevelWriter {
    MinecraftServer m_7654_();

    void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);
}
