/** Stand-in for Minecraft's PoiType, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.ai.village.poi;

public class PoiType {
}
