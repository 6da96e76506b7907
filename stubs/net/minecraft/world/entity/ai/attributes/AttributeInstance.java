/** Stand-in for Minecraft's AttributeInstance, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/** Base value plus modifiers; the value is computed as vanilla does (add, multiply base, multiply total). */
public class AttributeInstance {
    private final Attribute attribute;
    private final Consumer<AttributeInstance> onDirty;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<UUID> permanent = new LinkedHashSet<>();
    private double baseValue;

    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = attribute.m_22082_();
    }

    public double m_22115_() {
        return baseValue;
    }

    public void m_22100_(double value) {
        if (value == baseValue) return;
        baseValue = value;
        onDirty.accept(this);
    }

    public AttributeModifier m_22111_(UUID id) {
        return modifiers.get(id);
    }

    private void add(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        onDirty.accept(this);
    }

    public void m_22118_(AttributeModifier modifier) {
        add(modifier);
    }

    public void m_22125_(AttributeModifier modifier) {
        add(modifier);
        permanent.add(modifier.m_22209_());
    }

    public void m_22120_(UUID id) {
        permanent.remove(id);
        if (modifiers.remove(id) != null) onDirty.accept(this);
    }

    public double m_22135_() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.ADDITION) base += m.m_22218_();
        }
        double value = base;
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) value += base * m.m_22218_();
        }
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1.0D + m.m_22218_();
        }
        return attribute.m_6740_(value);
    }

    public CompoundTag m_22136_() {
        CompoundTag tag = new CompoundTag();
        // Writes the description id as Name; Minecraft writes the attribute's registry name here.
        tag.m_128359_("Name", attribute.m_22087_());
        tag.m_128347_("Base", baseValue);
        ListTag list = new ListTag();
        for (UUID id : permanent) list.add(modifiers.get(id).m_22219_());
        if (!list.isEmpty()) tag.m_128365_("Modifiers", list);
        return tag;
    }

    public void m_22113_(CompoundTag tag) {
        baseValue = tag.m_128459_("Base");
        ListTag list = tag.m_128437_("Modifiers", 10);
        for (int i = 0; i < list.size(); i++) {
            AttributeModifier m = AttributeModifier.m_22212_(list.m_128728_(i));
            if (m == null) continue;
            AttributeModifier old = modifiers.remove(m.m_22209_());
            if (old != null) permanent.remove(old.m_22209_());
            m_22125_(m);
        }
        onDirty.accept(this);
    }
}
