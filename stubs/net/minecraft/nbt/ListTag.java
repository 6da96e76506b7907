/** Stand-in for Minecraft's ListTag, for running dragon_mca_compat off the game. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    final List<Tag> list = new ArrayList<>();
    byte type;

    public ListTag() {}

    private void check(Tag t) {
        if (t.m_7060_() == 0 || type != 0 && type != t.m_7060_())
            throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
        type = t.m_7060_();
    }

    public Tag get(int i) { return list.get(i); }

    public int size() { return list.size(); }

    public Tag set(int i, Tag t) {
        if (size() == 1) type = 0;
        check(t);
        return list.set(i, t);
    }

    public void add(int i, Tag t) {
        check(t);
        list.add(i, t);
    }

    public Tag remove(int i) {
        Tag t = list.remove(i);
        if (list.isEmpty()) type = 0;
        return t;
    }

    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag m_128744_(int i) {
        return i >= 0 && i < size() && list.get(i) instanceof ListTag l ? l : new ListTag();
    }

    public int m_128763_(int i) {
        return i >= 0 && i < size() && list.get(i) instanceof IntTag t ? t.v : 0;
    }

    public String m_128778_(int i) {
        if (i < 0 || i >= size()) return "";
        Tag t = list.get(i);
        return t.m_7060_() == TAG_STRING ? t.m_7916_() : t.toString();
    }

    public byte m_7060_() { return TAG_LIST; }

    public Tag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.m_6426_());
        return copy;
    }

    public void m_6434_(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? 0 : list.get(0).m_7060_());
        out.writeInt(list.size());
        for (Tag t : list) t.m_6434_(out);
    }

    /**
     * Uses AbstractList's form with a space after each comma, where vanilla's SNBT list has none.
     */
    public String m_7916_() { return toString(); }
}
