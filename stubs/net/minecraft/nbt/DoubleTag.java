/** Stand-in for Minecraft's DoubleTag, for running dragon_mca_compat off the game. */
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    final double v;

    DoubleTag(double v) { this.v = v; }

    Number num() { return v; }

    public byte m_7060_() { return 6; }
}
