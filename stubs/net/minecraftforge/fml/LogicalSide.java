/** Stand-in for Forge's LogicalSide, for running dragon_mca_compat off the game. */
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
