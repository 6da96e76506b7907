/** Stand-in for Minecraft's LocalPlayer, for running dragon_mca_compat off the game. */
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;

/** The client's own player; a run makes one and sets it as Minecraft.m_91087_().f_91074_. */
public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }
}
