/** Stand-in for Minecraft's DiggerItem, for running dragon_mca_compat off the game. */
package net.minecraft.world.item;

public class DiggerItem extends TieredItem {
    public DiggerItem(float attackDamageModifier, float attackSpeed, Tier tier, Properties properties) {
        super(tier, attackDamageModifier, properties);
    }
}
