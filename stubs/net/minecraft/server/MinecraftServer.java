/** Stand-in for Minecraft's MinecraftServer, for running dragon_mca_compat off the game: an overworld, a nether and an end, ticked on demand. */
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final GameRules gameRules = new GameRules();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ResourceManager resourceManager;

    public MinecraftServer() {
        this(new MultiPackResourceManager());
    }

    public MinecraftServer(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
        for (ResourceKey<Level> key : java.util.List.of(Level.f_46428_, Level.f_46429_, Level.f_46430_)) {
            levels.put(key, new ServerLevel(this, key));
        }
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public ResourceManager m_177941_() {
        return resourceManager;
    }

    public GameRules m_129900_() {
        return gameRules;
    }

    // One server tick: every level ticks.
    public void m_5705_(BooleanSupplier hasTimeLeft) {
        // Unlike Minecraft's, nothing else happens in a tick here: no tick count, connections,
        // player list or autosave.
        for (ServerLevel level : levels.values()) level.m_8793_(hasTimeLeft);
    }
}
