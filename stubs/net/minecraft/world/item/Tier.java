/** Stand-in for Minecraft's Tier, for running dragon_mca_compat off the game. */
package net.minecraft.world.item;

public interface Tier {
    int m_6609_();

    float m_6631_();
}
