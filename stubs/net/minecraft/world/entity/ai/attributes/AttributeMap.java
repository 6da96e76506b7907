/** Stand-in for Minecraft's AttributeMap, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/** A living entity's attribute instances, made from its type's supplier. */
public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        for (Attribute attribute : supplier.values().keySet()) {
            // Change callbacks are dropped here; Minecraft's map records changed attributes for
            // syncing to clients.
            attributes.put(attribute, supplier.m_22250_(i -> { }, attribute));
        }
    }

    public AttributeInstance m_22146_(Attribute attribute) {
        return attributes.get(attribute);
    }

    public ListTag m_22180_() {
        ListTag list = new ListTag();
        for (AttributeInstance instance : attributes.values()) list.add(instance.m_22136_());
        return list;
    }

    public void m_22168_(ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            Attribute attribute = Attribute.BY_ID.get(tag.m_128461_("Name"));
            AttributeInstance instance = attribute == null ? null : attributes.get(attribute);
            if (instance != null) instance.m_22113_(tag);
        }
    }
}
