/** Stand-in for Minecraft's RandomSource, for running dragon_mca_compat off the game. */
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() { return m_216335_(new Random().nextLong()); }

    static RandomSource m_216335_(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            public void m_188584_(long s) { random.setSeed(s); }

            public int m_188503_(int bound) { return random.nextInt(bound); }

            public boolean m_188499_() { return random.nextBoolean(); }

            public float m_188501_() { return random.nextFloat(); }

            public double m_188500_() { return random.nextDouble(); }
        };
    }

    void m_188584_(long seed);

    int m_188503_(int bound);

    boolean m_188499_();

    float m_188501_();

    double m_188500_();
}
