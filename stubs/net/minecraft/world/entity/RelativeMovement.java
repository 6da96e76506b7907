/** Stand-in for Minecraft's RelativeMovement, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity;

public enum RelativeMovement {
    X,
    Y,
    Z,
    Y_ROT,
    X_ROT
}
