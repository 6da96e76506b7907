/** Stand-in for Minecraft's ClientGamePacketListener, for running dragon_mca_compat off the game. */
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
