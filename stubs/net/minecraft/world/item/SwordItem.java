/** Stand-in for Minecraft's SwordItem, for running dragon_mca_compat off the game. */
package net.minecraft.world.item;

import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;

public class SwordItem extends TieredItem {
    /**
     * attackSpeed is dropped here, unlike in Minecraft's swords.
     */
    public SwordItem(Tier tier, int attackDamageModifier, float attackSpeed, Properties properties) {
        super(tier, attackDamageModifier, properties);
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ToolAction action) {
        return action == ToolActions.SWORD_DIG || action == ToolActions.SWORD_SWEEP;
    }
}
