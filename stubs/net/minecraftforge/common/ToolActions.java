/** Stand-in for Forge's ToolActions, for running dragon_mca_compat off the game. */
package net.minecraftforge.common;

public class ToolActions {
    public static final ToolAction AXE_DIG = ToolAction.get("axe_dig");
    public static final ToolAction PICKAXE_DIG = ToolAction.get("pickaxe_dig");
    public static final ToolAction SHOVEL_DIG = ToolAction.get("shovel_dig");
    public static final ToolAction SWORD_DIG = ToolAction.get("sword_dig");
    public static final ToolAction SWORD_SWEEP = ToolAction.get("sword_sweep");
}
