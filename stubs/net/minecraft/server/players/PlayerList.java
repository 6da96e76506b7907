/** Stand-in for Minecraft's PlayerList, for running dragon_mca_compat off the game. */
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
    }

    // Stand-in for placeNewPlayer(Connection, ServerPlayer): the player joins its level and PlayerLoggedInEvent is posted.
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.m_284548_().m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void m_11286_(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.m_146870_();
    }

    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer p : players) {
            if (p.m_20148_().equals(uuid)) return p;
        }
        return null;
    }
}
