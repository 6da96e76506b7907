/** Stand-in for Minecraft's ParticleTypes, for running dragon_mca_compat off the game. */
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType f_123796_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_175830_ = new SimpleParticleType(true);
    public static final SimpleParticleType f_123748_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123750_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123769_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123767_ = new SimpleParticleType(false);
    public static final ParticleType<ItemParticleOption> f_123752_ = new ParticleType<>(false) {};
    public static final ParticleType<DustParticleOptions> f_123811_ = new ParticleType<>(false) {};
}
