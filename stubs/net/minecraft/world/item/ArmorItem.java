/** Stand-in for Minecraft's ArmorItem, for running dragon_mca_compat off the game. */
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item implements Equipable {
    private final Type type;

    public ArmorItem(ArmorMaterial material, Type type, Properties properties) {
        // The material is ignored here, so no durability is set; Minecraft's ArmorItem takes its
        // durability from the material.
        super(properties.m_41487_(1));
        this.type = type;
    }

    @Override
    public EquipmentSlot m_40402_() {
        return type.m_266308_();
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD),
        CHESTPLATE(EquipmentSlot.CHEST),
        LEGGINGS(EquipmentSlot.LEGS),
        BOOTS(EquipmentSlot.FEET);

        private final EquipmentSlot slot;

        Type(EquipmentSlot slot) {
            this.slot = slot;
        }

        public EquipmentSlot m_266308_() {
            return slot;
        }
    }
}
