/** Stand-in for Minecraft's MobType, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity;

public class MobType {
    public static final MobType f_21640_ = new MobType();
}
