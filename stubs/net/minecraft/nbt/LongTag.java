/** Stand-in for Minecraft's LongTag, for running dragon_mca_compat off the game. */
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    final long v;

    LongTag(long v) { this.v = v; }

    Number num() { return v; }

    public byte m_7060_() { return 4; }
}
