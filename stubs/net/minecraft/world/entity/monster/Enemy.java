/** Stand-in for Minecraft's Enemy, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.monster;

public interface Enemy {
}
