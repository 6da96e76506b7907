/** Stand-in for Minecraft's ClientLevel, for running dragon_mca_compat off the game. */
package net.minecraft.client.multiplayer;

import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** The client's level: a client-side Level keeping its own entities and time; Minecraft's tick advances it. */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    public void m_104726_(BooleanSupplier haveTime) {
        gameTime++;
        dayTime++;
    }
}
