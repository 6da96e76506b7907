/** Stand-in for Minecraft's Potions, for running dragon_mca_compat off the game. */
package net.minecraft.world.item.alchemy;

public class Potions {
    public static final Potion f_43598_ = new Potion("empty");
    public static final Potion f_43599_ = new Potion("water");
}
