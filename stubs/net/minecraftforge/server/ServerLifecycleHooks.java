/** Stand-in for Forge's ServerLifecycleHooks, for running dragon_mca_compat off the game. */
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

/** The running server; a run (or the server stand-in) sets it. */
public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
