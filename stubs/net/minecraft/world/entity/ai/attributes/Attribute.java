/** Stand-in for Minecraft's Attribute, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Attribute {
    static final Map<String, Attribute> BY_ID = new ConcurrentHashMap<>();
    private final double defaultValue;
    private final String descriptionId;

    protected Attribute(String descriptionId, double defaultValue) {
        this.defaultValue = defaultValue;
        this.descriptionId = descriptionId;
        // Lookup is by description id, first one kept; Minecraft finds attributes by registry
        // name.
        BY_ID.putIfAbsent(descriptionId, this);
    }

    public double m_22082_() {
        return defaultValue;
    }

    public double m_6740_(double value) {
        return value;
    }

    public String m_22087_() {
        return descriptionId;
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
