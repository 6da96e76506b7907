/** Stand-in for Minecraft's StateDefinition, for running dragon_mca_compat off the game. */
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S extends StateHolder<O, S>> {
    private final O owner;
    private final Map<String, Property<?>> properties;
    private final Factory<O, S> factory;
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new HashMap<>();
    private final S any;

    StateDefinition(O owner, Map<String, Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = properties;
        this.factory = factory;
        Map<Property<?>, Comparable<?>> first = new LinkedHashMap<>();
        for (Property<?> p : properties.values()) first.put(p, p.m_6908_().iterator().next());
        this.any = state(first);
    }

    /**
     * States are made on first request and cached by their value map, whereas Minecraft's
     * StateDefinition builds every combination of property values when it is created.
     */
    S state(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(new HashMap<>(values), v -> {
            S s = factory.create(owner, values);
            s.definition = this;
            return s;
        });
    }

    public S m_61090_() {
        return any;
    }

    public Property<?> m_61081_(String name) {
        return properties.get(name);
    }

    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> m_61104_(Property<?>... props) {
            for (Property<?> p : props) properties.put(p.m_61708_(), p);
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
