/** Stand-in for Minecraft's TieredItem, for running dragon_mca_compat off the game: a weapon's main-hand attack damage modifier. */
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class TieredItem extends Item {
    private final float attackDamage;

    public TieredItem(Tier tier, float attackDamageModifier, Properties properties) {
        super(properties.m_41503_(tier.m_6609_()));
        this.attackDamage = attackDamageModifier + tier.m_6631_();
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Only an attack damage modifier is given, with no attack speed modifier, while Minecraft
        // gives swords and digging tools both.
        if (slot != EquipmentSlot.MAINHAND) return ImmutableMultimap.of();
        return ImmutableMultimap.of(Attributes.f_22281_,
                new AttributeModifier(f_41374_, "Weapon modifier", attackDamage, AttributeModifier.Operation.ADDITION));
    }
}
