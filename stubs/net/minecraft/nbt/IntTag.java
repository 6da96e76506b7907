/** Stand-in for Minecraft's IntTag, for running dragon_mca_compat off the game. */
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    final int v;

    IntTag(int v) { this.v = v; }

    Number num() { return v; }

    public byte m_7060_() { return 3; }
}
