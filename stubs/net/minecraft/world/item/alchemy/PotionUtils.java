/** Stand-in for Minecraft's PotionUtils, for running dragon_mca_compat off the game. */
package net.minecraft.world.item.alchemy;

import net.minecraft.world.item.ItemStack;

public class PotionUtils {
    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        if (potion == Potions.f_43598_) stack.m_41784_().m_128473_("Potion");
        else stack.m_41784_().m_128359_("Potion", potion.m_43492_("minecraft:"));
        return stack;
    }
}
