/** Stand-in for Minecraft's Equipable, for running dragon_mca_compat off the game. */
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public interface Equipable {
    EquipmentSlot m_40402_();
}
