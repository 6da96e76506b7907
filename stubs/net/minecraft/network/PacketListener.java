/** Stand-in for Minecraft's PacketListener, for running dragon_mca_compat off the game. */
package net.minecraft.network;

public interface PacketListener {
}
