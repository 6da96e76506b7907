/** Stand-in for LWJGL's GLFW (shipped with Minecraft's client), for running dragon_mca_compat off the game. */
package org.lwjgl.glfw;

public final class GLFW {
    public static final int GLFW_KEY_U = 85;

    private GLFW() {}
}
