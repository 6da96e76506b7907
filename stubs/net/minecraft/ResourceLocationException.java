/** Stand-in for Minecraft's ResourceLocationException, for running dragon_mca_compat off the game. */
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) { super(message); }
}
