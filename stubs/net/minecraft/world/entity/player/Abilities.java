/** Stand-in for Minecraft's Abilities, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35937_;
}
