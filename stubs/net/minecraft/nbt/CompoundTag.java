/** Stand-in for Minecraft's CompoundTag, for running dragon_mca_compat off the game. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    final Map<String, Tag> tags = new HashMap<>();

    public CompoundTag() {}

    public Set<String> m_128431_() { return tags.keySet(); }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    public Tag m_128423_(String key) { return tags.get(key); }

    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }

    public void m_128473_(String key) { tags.remove(key); }

    public void m_128379_(String key, boolean v) { tags.put(key, new ByteTag((byte) (v ? 1 : 0))); }

    public void m_128405_(String key, int v) { tags.put(key, new IntTag(v)); }

    public void m_128356_(String key, long v) { tags.put(key, new LongTag(v)); }

    public void m_128350_(String key, float v) { tags.put(key, new FloatTag(v)); }

    public void m_128347_(String key, double v) { tags.put(key, new DoubleTag(v)); }

    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }

    public void m_128388_(String key, long[] v) { tags.put(key, new LongArrayTag(v)); }

    public void m_128362_(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
    }

    private Number num(String key) { return tags.get(key) instanceof NumericTag n ? n.num() : 0; }

    public boolean m_128471_(String key) { return num(key).byteValue() != 0; }

    public int m_128451_(String key) { return num(key).intValue(); }

    public long m_128454_(String key) { return num(key).longValue(); }

    public float m_128457_(String key) { return num(key).floatValue(); }

    public double m_128459_(String key) { return num(key).doubleValue(); }

    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.v : ""; }

    public long[] m_128467_(String key) { return tags.get(key) instanceof LongArrayTag a ? a.v : new long[0]; }

    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.type == type) ? l : new ListTag();
    }

    public boolean m_128403_(String key) { return tags.get(key) instanceof IntArrayTag a && a.v.length == 4; }

    public UUID m_128342_(String key) {
        int[] a = tags.get(key) instanceof IntArrayTag t && t.v.length == 4 ? t.v : null;
        if (a == null) throw new IllegalArgumentException("Expected UUID-Array to be of length 4");
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            if (e.getValue() instanceof CompoundTag c && tags.get(e.getKey()) instanceof CompoundTag mine) mine.m_128391_(c);
            else tags.put(e.getKey(), e.getValue().m_6426_());
        }
        return this;
    }

    public byte m_7060_() { return TAG_COMPOUND; }

    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    public void m_6434_(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().m_6434_(out);
        }
        out.writeByte(0);
    }

    /**
     * Gives Java's map form such as {key=value}, where vanilla prints SNBT such as {key:value}.
     */
    public String m_7916_() { return tags.toString(); }

    public String toString() { return m_7916_(); }

    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    public int hashCode() { return tags.hashCode(); }
}
