/** Stand-in for Minecraft's Shapes, for running dragon_mca_compat off the game. */
package net.minecraft.world.phys.shapes;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape(false) {};
    private static final VoxelShape EMPTY = new VoxelShape(true) {};

    public static VoxelShape m_83144_() { return BLOCK; }

    public static VoxelShape m_83040_() { return EMPTY; }
}
