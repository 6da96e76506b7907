/** Stand-in for Minecraft's DustParticleOptions, for running dragon_mca_compat off the game. */
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    public DustParticleOptions(Vector3f color, float scale) {}

    public ParticleType<DustParticleOptions> m_6012_() { return ParticleTypes.f_123811_; }
}
