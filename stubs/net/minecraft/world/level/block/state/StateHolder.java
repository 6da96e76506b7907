/** Stand-in for Minecraft's StateHolder, for running dragon_mca_compat off the game. */
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O f_61112_;
    private final Map<Property<?>, Comparable<?>> values;
    StateDefinition<O, ?> definition;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.f_61112_ = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + f_61112_);
        }
        return property.m_61709_().cast(value);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + f_61112_);
        }
        if (values.get(property).equals(value)) return (S) this;
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return (S) definition.state(changed);
    }

    /**
     * Prints the map's own form, in braces with ", " between entries, whereas Minecraft's
     * StateHolder writes name=value pairs in square brackets joined by commas.
     */
    @Override
    public String toString() {
        return f_61112_ + (values.isEmpty() ? "" : values.toString());
    }
}
