/** Stand-in for Minecraft's StringTag, for running dragon_mca_compat off the game. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

public class StringTag implements Tag {
    final String v;

    StringTag(String v) { this.v = Objects.requireNonNull(v, "Null string not allowed"); }

    public static StringTag m_129297_(String v) { return new StringTag(v); }

    public byte m_7060_() { return TAG_STRING; }

    public Tag m_6426_() { return this; }

    public void m_6434_(DataOutput out) throws IOException { out.writeUTF(v); }

    public String m_7916_() { return v; }

    /**
     * Quotes the text without escaping, unlike Minecraft, which escapes quotes and backslashes in
     * this form.
     */
    public String toString() { return '"' + v + '"'; }

    public boolean equals(Object o) { return o instanceof StringTag s && s.v.equals(v); }

    public int hashCode() { return v.hashCode(); }
}
