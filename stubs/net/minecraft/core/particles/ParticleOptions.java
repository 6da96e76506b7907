/** Stand-in for Minecraft's ParticleOptions, for running dragon_mca_compat off the game. */
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> m_6012_();
}
