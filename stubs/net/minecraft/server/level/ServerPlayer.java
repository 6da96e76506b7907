/** Stand-in for Minecraft's ServerPlayer, for running dragon_mca_compat off the game. */
package net.minecraft.server.level;

import java.util.Set;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final ServerPlayerGameMode f_8941_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
        this.f_8924_ = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    // Another level: the player itself moves there (as vanilla does for players) and PlayerChangedDimensionEvent is posted.
    @Override
    public boolean m_264318_(ServerLevel target, double x, double y, double z, Set<RelativeMovement> relative, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        if (target == from) return super.m_264318_(target, x, y, z, relative, yRot, xRot);
        m_8127_();
        ResourceKey<Level> fromKey = from.m_46472_();
        m_284535_(target);
        m_7678_(x, y, z, yRot, xRot);
        m_5616_(yRot);
        target.m_7967_(this);
        // Minecraft also sends the client respawn and position packets when changing level; this
        // stub sends none.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, fromKey, target.m_46472_()));
        return true;
    }
}
