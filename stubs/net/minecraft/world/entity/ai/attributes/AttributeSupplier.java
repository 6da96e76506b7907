/** Stand-in for Minecraft's AttributeSupplier, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/** The default base values an entity type's attribute map starts from. */
public class AttributeSupplier {
    private final Map<Attribute, Double> instances;

    public AttributeSupplier(Map<Attribute, Double> instances) {
        this.instances = Map.copyOf(instances);
    }

    public AttributeInstance m_22250_(Consumer<AttributeInstance> onDirty, Attribute attribute) {
        Double value = instances.get(attribute);
        if (value == null) return null;
        AttributeInstance instance = new AttributeInstance(attribute, onDirty);
        instance.m_22100_(value);
        return instance;
    }

    Map<Attribute, Double> values() {
        return instances;
    }

    public static Builder m_22244_() {
        return new Builder();
    }

    public static class Builder {
        private final Map<Attribute, Double> builder = new LinkedHashMap<>();

        public Builder() {
        }

        public Builder(AttributeSupplier from) {
            builder.putAll(from.instances);
        }

        public Builder m_22266_(Attribute attribute) {
            builder.put(attribute, attribute.m_22082_());
            return this;
        }

        public Builder m_22268_(Attribute attribute, double value) {
            builder.put(attribute, value);
            return this;
        }

        public AttributeSupplier m_22265_() {
            // The builder stays usable after building; Minecraft's builder freezes at build and
            // throws when a value is set afterwards.
            return new AttributeSupplier(builder);
        }
    }
}
