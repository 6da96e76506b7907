/** Stand-in for Minecraft's AbstractClientPlayer, for running dragon_mca_compat off the game. */
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        // Origin and angle 0, not the level's spawn as in Minecraft.
        super(level, BlockPos.f_121853_, 0.0F, profile);
    }
}
