/** Stand-in for Minecraft's Potion, for running dragon_mca_compat off the game. */
package net.minecraft.world.item.alchemy;

public class Potion {
    private final String name;

    public Potion(String name) {
        this.name = name;
    }

    public String m_43492_(String prefix) {
        return prefix + name;
    }
}
