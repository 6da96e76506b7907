/** Stand-in for Minecraft's ByteArrayTag, for running dragon_mca_compat off the game. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class ByteArrayTag implements Tag {
    final byte[] v;

    public ByteArrayTag(byte[] v) { this.v = v; }

    public byte m_7060_() { return 7; }

    public Tag m_6426_() { return new ByteArrayTag(v.clone()); }

    public void m_6434_(DataOutput out) throws IOException {
        out.writeInt(v.length);
        for (byte x : v) out.writeByte(x);
    }

    /**
     * Gives [1, 2] here, where vanilla prints SNBT such as [B;1B,2B].
     */
    public String m_7916_() { return Arrays.toString(v); }

    public boolean equals(Object o) { return o instanceof ByteArrayTag a && Arrays.equals(a.v, v); }

    public int hashCode() { return Arrays.hashCode(v); }
}
