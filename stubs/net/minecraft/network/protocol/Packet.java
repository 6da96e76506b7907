/** Stand-in for Minecraft's Packet, for running dragon_mca_compat off the game. */
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
