/** Stand-in for Minecraft's LongArrayTag, for running dragon_mca_compat off the game. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class LongArrayTag implements Tag {
    final long[] v;

    public LongArrayTag(long[] v) { this.v = v; }

    public byte m_7060_() { return 12; }

    public Tag m_6426_() { return new LongArrayTag(v.clone()); }

    public void m_6434_(DataOutput out) throws IOException {
        out.writeInt(v.length);
        for (long x : v) out.writeLong(x);
    }

    /**
     * Gives [1, 2] here, where vanilla prints SNBT such as [L;1L,2L].
     */
    public String m_7916_() { return Arrays.toString(v); }

    public boolean equals(Object o) { return o instanceof LongArrayTag a && Arrays.equals(a.v, v); }

    public int hashCode() { return Arrays.hashCode(v); }
}
