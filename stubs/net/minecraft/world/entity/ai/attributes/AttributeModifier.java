/** Stand-in for Minecraft's AttributeModifier, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public class AttributeModifier {
    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(String name, double amount, Operation operation) {
        this(UUID.randomUUID(), name, amount, operation);
    }

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public UUID m_22209_() {
        return id;
    }

    public Operation m_22217_() {
        return operation;
    }

    public double m_22218_() {
        return amount;
    }

    public CompoundTag m_22219_() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", name);
        tag.m_128347_("Amount", amount);
        tag.m_128405_("Operation", operation.ordinal());
        tag.m_128362_("UUID", id);
        return tag;
    }

    public static AttributeModifier m_22212_(CompoundTag tag) {
        int op = tag.m_128451_("Operation");
        // A missing UUID or out-of-range operation gives null as in the game, but here no warning
        // is logged.
        if (!tag.m_128403_("UUID") || op < 0 || op >= Operation.values().length) return null;
        return new AttributeModifier(tag.m_128342_("UUID"), tag.m_128461_("Name"), tag.m_128459_("Amount"), Operation.values()[op]);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AttributeModifier m && m.id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "AttributeModifier{amount=" + amount + ", operation=" + operation + ", name='" + name + "', id=" + id + "}";
    }

    public enum Operation {
        ADDITION,
        MULTIPLY_BASE,
        MULTIPLY_TOTAL;
    }
}
