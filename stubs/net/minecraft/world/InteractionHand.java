/** Stand-in for Minecraft's InteractionHand, for running dragon_mca_compat off the game. */
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
