/** Stand-in for Minecraft's ParticleType, for running dragon_mca_compat off the game. */
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    protected ParticleType(boolean overrideLimiter) {}
}
