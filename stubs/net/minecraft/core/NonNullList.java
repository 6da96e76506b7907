/** Stand-in for Minecraft's NonNullList, for running dragon_mca_compat off the game. */
package net.minecraft.core;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * clear() throws here on a fixed-size list; vanilla refills each slot with the default value.
 */
public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;
    private final E defaultValue;

    protected NonNullList(List<E> list, E defaultValue) {
        this.list = list;
        this.defaultValue = defaultValue;
    }

    @SuppressWarnings("unchecked")
    public static <E> NonNullList<E> m_122780_(int size, E defaultValue) {
        Object[] values = new Object[size];
        Arrays.fill(values, Objects.requireNonNull(defaultValue));
        return new NonNullList<>(Arrays.asList((E[]) values), defaultValue);
    }

    public E get(int i) { return list.get(i); }

    public E set(int i, E value) { return list.set(i, Objects.requireNonNull(value)); }

    public void add(int i, E value) { list.add(i, Objects.requireNonNull(value)); }

    public int size() { return list.size(); }
}
