/** Stand-in for Minecraft's EnchantmentHelper, for running dragon_mca_compat off the game: the stand-in's items carry no enchantments. */
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    public static float m_44833_(ItemStack stack, MobType type) {
        return 0.0F;
    }

    public static int m_44914_(LivingEntity entity) {
        return 0;
    }
}
