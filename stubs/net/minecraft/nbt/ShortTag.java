/** Stand-in for Minecraft's ShortTag, for running dragon_mca_compat off the game. */
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    final short v;

    ShortTag(short v) { this.v = v; }

    Number num() { return v; }

    public byte m_7060_() { return 2; }
}
