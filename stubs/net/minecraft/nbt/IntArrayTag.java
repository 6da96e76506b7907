/** Stand-in for Minecraft's IntArrayTag, for running dragon_mca_compat off the game. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class IntArrayTag implements Tag {
    final int[] v;

    public IntArrayTag(int[] v) { this.v = v; }

    public byte m_7060_() { return 11; }

    public Tag m_6426_() { return new IntArrayTag(v.clone()); }

    public void m_6434_(DataOutput out) throws IOException {
        out.writeInt(v.length);
        for (int x : v) out.writeInt(x);
    }

    /**
     * Gives [1, 2] here, where vanilla prints SNBT such as [I;1,2].
     */
    public String m_7916_() { return Arrays.toString(v); }

    public boolean equals(Object o) { return o instanceof IntArrayTag a && Arrays.equals(a.v, v); }

    public int hashCode() { return Arrays.hashCode(v); }
}
