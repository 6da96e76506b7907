/** Stand-in for Minecraft's VoxelShape, for running dragon_mca_compat off the game. */
package net.minecraft.world.phys.shapes;

public abstract class VoxelShape {
    private final boolean empty;

    VoxelShape(boolean empty) { this.empty = empty; }

    public boolean m_83281_() { return empty; }
}
