/** Stand-in for Minecraft's BedPart, for running dragon_mca_compat off the game. */
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    HEAD,
    FOOT
}
