/** Stand-in for Minecraft's ByteTag, for running dragon_mca_compat off the game. */
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    final byte v;

    ByteTag(byte v) { this.v = v; }

    Number num() { return v; }

    public byte m_7060_() { return 1; }
}
