/** Stand-in for Minecraft's NumericTag, for running dragon_mca_compat off the game. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public abstract class NumericTag implements Tag {
    abstract Number num();

    public Tag m_6426_() { return this; }

    public void m_6434_(DataOutput out) throws IOException {
        Number n = num();
        switch (m_7060_()) {
            case 1 -> out.writeByte(n.byteValue());
            case 2 -> out.writeShort(n.shortValue());
            case 3 -> out.writeInt(n.intValue());
            case 4 -> out.writeLong(n.longValue());
            case 5 -> out.writeFloat(n.floatValue());
            default -> out.writeDouble(n.doubleValue());
        }
    }

    /**
     * Gives the bare number, without the b, s, L, f or d suffix that Minecraft's text form adds.
     */
    public String m_7916_() { return num().toString(); }

    public String toString() { return m_7916_(); }

    public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((NumericTag) o).num().equals(num()); }

    public int hashCode() { return num().hashCode(); }
}
