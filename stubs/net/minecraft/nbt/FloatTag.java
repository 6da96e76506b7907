/** Stand-in for Minecraft's FloatTag, for running dragon_mca_compat off the game. */
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    final float v;

    FloatTag(float v) { this.v = v; }

    Number num() { return v; }

    public byte m_7060_() { return 5; }
}
