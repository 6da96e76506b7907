/** Stand-in for Minecraft's Level, for running dragon_mca_compat off the game: keeps blocks, block entities, entities and time in memory. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> f_46428_ = key("overworld");
    public static final ResourceKey<Level> f_46429_ = key("the_nether");
    public static final ResourceKey<Level> f_46430_ = key("the_end");

    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final boolean overworld;
    private final int minBuildHeight;
    private final int height;
    protected GameRules gameRules = new GameRules();
    protected long gameTime;
    protected long dayTime;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, Integer> columnTops = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        this.overworld = dimension.m_135782_().equals(f_46428_.m_135782_());
        this.minBuildHeight = overworld ? -64 : 0;
        this.height = overworld ? 384 : 256;
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", path));
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    @Override
    public MinecraftServer m_7654_() {
        return null;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    public long m_46467_() {
        return gameTime;
    }

    public long m_46468_() {
        return dayTime;
    }

    /**
     * Uses only the overworld day time; Minecraft's isNight reads the sky darkness, so rain and
     * thunder can also count as night.
     */
    public boolean m_46462_() {
        if (!overworld) return false;
        long time = dayTime % 24000L;
        return time >= 13000L && time < 23000L;
    }

    @Override
    public int m_141928_() {
        return height;
    }

    @Override
    public int m_141937_() {
        return minBuildHeight;
    }

    // Blocks

    private static long column(int x, int z) {
        return ((long) x << 32) ^ (z & 0xffffffffL);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos.m_121878_());
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos.m_121878_());
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // Flags 1 and 2 are ignored and the recursion has no depth limit; Minecraft also notifies
        // neighbouring blocks, sends the change to clients and caps shape-update depth.
        if (pos.m_123342_() < minBuildHeight || pos.m_123342_() >= minBuildHeight + height) return false;
        long key = pos.m_121878_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        if (state.m_60795_()) blocks.remove(key);
        else {
            blocks.put(key, state);
            columnTops.merge(column(pos.m_123341_(), pos.m_123343_()), pos.m_123342_(), Math::max);
        }
        BlockEntity be = blockEntities.get(key);
        if (be != null && old.m_60734_() == state.m_60734_()) {
            be.m_155250_(state);
        } else {
            blockEntities.remove(key);
            if (state.m_60734_() instanceof EntityBlock entityBlock) {
                BlockEntity created = entityBlock.m_142194_(pos.m_7949_(), state);
                if (created != null) {
                    created.m_142339_(this);
                    blockEntities.put(key, created);
                }
            }
        }
        // Unless the shape is known (16), neighbours update their shape: a bed half left alone breaks.
        if ((flags & 16) == 0) {
            for (Direction d : Direction.values()) {
                BlockPos n = pos.m_121945_(d);
                BlockState neighbour = m_8055_(n);
                BlockState updated = neighbour.m_60734_().m_7417_(neighbour, d.m_122424_(), state, n, pos);
                if (updated != neighbour) m_7731_(n, updated, flags & ~33);
            }
        }
        return true;
    }

    @Override
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        // Always air here; Minecraft leaves the block's fluid, so a waterlogged block turns to
        // water.
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | (isMoving ? 64 : 0));
    }

    @Override
    public boolean m_46953_(BlockPos pos, boolean dropBlock, Entity entity) {
        if (m_8055_(pos).m_60795_()) return false;
        // Drops, break effects and the entity are ignored, and the result is always air; Minecraft
        // drops loot when dropBlock is set and leaves any fluid.
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        Integer top = columnTops.get(column(x, z));
        if (top == null) return minBuildHeight;
        for (int y = top; y >= minBuildHeight; y--) {
            if (type.m_64299_().test(m_8055_(new BlockPos(x, y, z)))) return y + 1;
        }
        return minBuildHeight;
    }

    public LevelChunk m_46745_(BlockPos pos) {
        ChunkPos chunk = new ChunkPos(pos);
        return new LevelChunk(this, chunk, () -> {
            Map<BlockPos, BlockEntity> out = new LinkedHashMap<>();
            for (BlockEntity be : blockEntities.values()) {
                if (new ChunkPos(be.m_58899_()).equals(chunk)) out.put(be.m_58899_(), be);
            }
            return out;
        });
    }

    protected List<BlockEntity> blockEntityList() {
        return new ArrayList<>(blockEntities.values());
    }

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void m_6801_(int breakerId, BlockPos pos, int progress) {
    }

    // Sounds: no audio; m_6263_ keeps what was played.

    @Override
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** Sounds played at a position (m_6263_), in order, as the players around would hear them; nothing is heard. */
    public final List<SoundEvent> playedSounds = new ArrayList<>();

    /**
     * Sounds sent through the BlockPos overload above are lost; in Minecraft that overload calls
     * this one at the block centre.
     */
    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(sound);
    }

    public void m_6269_(Player player, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    // Entities

    @Override
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        // A second entity with the same UUID replaces the first here; Minecraft refuses it and
        // returns false.
        entities.put(entity.m_20148_(), entity);
        return true;
    }

    /** An entity read back from a chunk on disk joins: EntityJoinLevelEvent is posted with loadedFromDisk set. */
    protected boolean addLoadedEntity(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, true))) return false;
        entities.put(entity.m_20148_(), entity);
        return true;
    }

    private boolean present(Entity entity) {
        return !entity.m_213877_() && entity.m_9236_() == this;
    }

    protected List<Entity> entityList() {
        entities.values().removeIf(e -> !present(e));
        return new ArrayList<>(entities.values());
    }

    protected Entity entityByUuid(UUID uuid) {
        Entity entity = entities.get(uuid);
        return entity != null && present(entity) ? entity : null;
    }

    public Entity m_6815_(int id) {
        for (Entity e : entityList()) {
            if (e.m_19879_() == id) return e;
        }
        return null;
    }

    @Override
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entityList()) {
            // A null predicate accepts every entity here, and parts of multipart entities are
            // never added, though Minecraft adds them.
            if (e != except && e.m_20191_().m_82381_(box) && (predicate == null || predicate.test(e))) out.add(e);
        }
        return out;
    }

    @Override
    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entityList()) {
            if (e instanceof Player p) out.add(p);
        }
        return out;
    }

    @Override
    public void close() {
    }
}
