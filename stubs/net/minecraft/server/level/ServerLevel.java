/** Stand-in for Minecraft's ServerLevel, for running dragon_mca_compat off the game. */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkWatchEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage(new HashMap<>());
    private final PoiManager poiManager = new PoiManager();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.gameRules = server.m_129900_();
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public PoiManager m_8904_() {
        return poiManager;
    }

    // A player joining the level is sent the chunks around it: ChunkWatchEvent.Watch is posted for those holding block entities.
    @Override
    public boolean m_7967_(Entity entity) {
        if (!super.m_7967_(entity)) return false;
        if (entity instanceof ServerPlayer player) {
            ChunkPos center = new ChunkPos(player.m_20183_());
            Set<ChunkPos> sent = new HashSet<>();
            for (BlockEntity be : blockEntityList()) {
                ChunkPos chunk = new ChunkPos(be.m_58899_());
                // Watch is posted only for chunks that hold a block entity and lie within 10
                // chunks on each axis, once per chunk, whereas Minecraft posts it for every chunk
                // it sends.
                if (Math.abs(chunk.f_45578_ - center.f_45578_) <= 10 && Math.abs(chunk.f_45579_ - center.f_45579_) <= 10 && sent.add(chunk)) {
                    MinecraftForge.EVENT_BUS.post(new ChunkWatchEvent.Watch(player, m_46745_(be.m_58899_()), this));
                }
            }
        }
        return true;
    }

    /** addLegacyChunkEntities: entities loaded with a chunk from disk join the level. */
    public void m_143327_(java.util.stream.Stream<Entity> entities) {
        entities.forEach(this::addLoadedEntity);
    }

    // onBlockStateChange: a changed block updates the points of interest (a bed's head is a home).
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockState old = m_8055_(pos);
        if (!super.m_7731_(pos, state, flags)) return false;
        // Acts at once and on every change, whereas Minecraft acts only when the point type
        // differs and queues both steps on the server thread.
        if (PoiTypes.m_218075_(old).isPresent()) poiManager.m_27079_(pos.m_7949_());
        PoiTypes.m_218075_(state).ifPresent(type -> poiManager.m_217919_(pos, type));
        return true;
    }

    public Entity m_8791_(UUID uuid) {
        return entityByUuid(uuid);
    }

    public Iterable<Entity> m_8583_() {
        return entityList();
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entityList()) {
            if (e instanceof ServerPlayer p) out.add(p);
        }
        return out;
    }

    public void m_8615_(long dayTime) {
        this.dayTime = dayTime;
    }

    // One game tick: time advances and every entity in the level ticks.
    public void m_8793_(BooleanSupplier hasTimeLeft) {
        gameTime++;
        if (gameRules.m_46207_(GameRules.f_46140_)) dayTime++;
        for (Entity entity : entityList()) {
            if (!entity.m_213877_() && entity.m_9236_() == this) entity.m_8119_();
        }
    }

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                  double dx, double dy, double dz, double speed) {
        // Sends nothing and returns 0, whereas Minecraft returns how many players it sent the
        // particles to.
        return 0;
    }
}
