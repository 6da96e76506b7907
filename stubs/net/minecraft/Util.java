/** Stand-in for Minecraft's Util, for running dragon_mca_compat off the game. */
package net.minecraft;

public class Util {
    public static long m_137550_() { return System.nanoTime() / 1000000L; }
}
