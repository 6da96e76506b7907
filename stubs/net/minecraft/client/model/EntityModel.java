/** Stand-in for Minecraft's EntityModel, for running dragon_mca_compat off the game. */
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
}
