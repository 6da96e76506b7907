/** Stand-in for Forge's DistExecutor, for running dragon_mca_compat off the game. */
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

/** The stand-in is one integrated client beside the server, so the running dist is CLIENT. */
public final class DistExecutor {
    public static final Dist DIST = Dist.CLIENT;

    private DistExecutor() {
    }

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == DIST) toRun.get().run();
    }
}
