/** Stand-in for Minecraft's ArmorMaterial, for running dragon_mca_compat off the game. */
package net.minecraft.world.item;

public interface ArmorMaterial {
    String m_6082_();
}
