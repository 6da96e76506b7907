/** Stand-in for Minecraft's AxeItem, for running dragon_mca_compat off the game. */
package net.minecraft.world.item;

import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;

public class AxeItem extends DiggerItem {
    public AxeItem(Tier tier, float attackDamageModifier, float attackSpeed, Properties properties) {
        super(attackDamageModifier, attackSpeed, tier, properties);
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ToolAction action) {
        // Only AXE_DIG here; Forge's axe also strips, scrapes and removes wax.
        return action == ToolActions.AXE_DIG;
    }
}
