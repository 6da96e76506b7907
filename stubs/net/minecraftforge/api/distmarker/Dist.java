/** Stand-in for Forge's Dist, for running dragon_mca_compat off the game. */
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
