/** Stand-in for Forge's LazyOptional, for running dragon_mca_compat off the game. */
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private Supplier<? extends T> supplier;
    private T value;
    private boolean resolved;

    private LazyOptional(Supplier<? extends T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    private T getValue() {
        if (!resolved && supplier != null) {
            value = supplier.get();
            resolved = true;
        }
        return value;
    }

    public boolean isPresent() {
        return supplier != null && getValue() != null;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        T val = isPresent() ? getValue() : null;
        if (val != null) consumer.accept(val);
    }

    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        if (!isPresent()) return empty();
        U mapped = mapper.apply(getValue());
        return mapped == null ? empty() : LazyOptional.of(() -> mapped);
    }

    public Optional<T> resolve() {
        return isPresent() ? Optional.of(getValue()) : Optional.empty();
    }

    public T orElse(T other) {
        return isPresent() ? getValue() : other;
    }

    public T orElseThrow() {
        if (!isPresent()) throw new IllegalStateException("LazyOptional is empty");
        return getValue();
    }

    /**
     * Only drops the supplier and value; Forge's LazyOptional also notifies the invalidation
     * listeners registered on it, which this stub cannot hold.
     */
    public void invalidate() {
        if (this != EMPTY) {
            supplier = null;
            value = null;
        }
    }
}
