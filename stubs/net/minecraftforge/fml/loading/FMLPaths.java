/** Stand-in for Forge's FMLPaths, for running dragon_mca_compat off the game. */
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

/** Game dir: {@link #setGameDir}, else system property fml.gameDir, else ./run. */
public enum FMLPaths {
    GAMEDIR(""), MODSDIR("mods"), CONFIGDIR("config");

    private static volatile Path gameDir;
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void setGameDir(Path dir) {
        gameDir = dir == null ? null : dir.toAbsolutePath();
    }

    public Path get() {
        Path root = gameDir;
        if (root == null) {
            String prop = System.getProperty("fml.gameDir");
            root = (prop != null ? Paths.get(prop) : Paths.get("run")).toAbsolutePath();
        }
        return relative.isEmpty() ? root : root.resolve(relative);
    }
}
