/** Stand-in for Minecraft's LevelHeightAccessor, for running dragon_mca_compat off the game. */
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int m_141928_();

    int m_141937_();
}
