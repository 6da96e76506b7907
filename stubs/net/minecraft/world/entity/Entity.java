/** Stand-in for Minecraft's Entity, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.CapabilityProvider;

/** Position, rotation, motion, riding, fire, removal, save data and Forge's persistent data of an entity. */
public abstract class Entity extends CapabilityProvider<Entity> {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    /**
     * One instance is shared by all entities, whereas Minecraft asks the entity's level for its
     * own damage sources.
     */
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();

    private final EntityType<?> type;
    private Level level;
    protected final RandomSource f_19796_;
    protected final SynchedEntityData f_19804_;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID f_19820_ = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = new Vec3(0.0D, 0.0D, 0.0D);
    private boolean onGround;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public float f_19859_;
    public float f_19860_;
    public int f_19797_;
    public float f_19789_;
    public boolean f_19812_;
    public boolean f_19862_;
    public boolean f_19811_;
    public int f_19802_;
    private int remainingFireTicks = -1;
    private boolean invulnerable;
    private boolean noGravity;
    private RemovalReason removalReason;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private CompoundTag persistentData;
    private Component customName;
    private final Set<String> tags = new HashSet<>();

    public Entity(EntityType<?> type, Level level) {
        super(Entity.class);
        this.type = type;
        this.level = level;
        this.f_19796_ = RandomSource.m_216327_();
        this.m_6034_(0.0D, 0.0D, 0.0D);
        // Defines none of Minecraft's base synced values, such as the shared flags and air, and
        // neither posts Forge's EntityConstructing event nor gathers capabilities as Forge's
        // constructor does.
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public EntityType<?> m_6095_() {
        return type;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return f_19820_;
    }

    public void m_20084_(UUID uuid) {
        this.f_19820_ = uuid;
    }

    public Level m_9236_() {
        return level;
    }

    public void m_284535_(Level level) {
        this.level = level;
    }

    public MinecraftServer m_20194_() {
        return level.m_7654_();
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    public SynchedEntityData m_20088_() {
        return f_19804_;
    }

    public DamageSources m_269291_() {
        return DAMAGE_SOURCES;
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- position and rotation

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public int m_146903_() {
        return (int) Math.floor(x);
    }

    public int m_146907_() {
        return (int) Math.floor(z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public void m_6034_(double x, double y, double z) {
        // Only stores the numbers, whereas Minecraft's version also rebuilds the cached bounding
        // box and tells the level's entity callback about the move.
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
        this.f_19859_ = this.yRot;
        this.f_19860_ = this.xRot;
    }

    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
        for (Entity passenger : passengers) m_7332_(passenger);
    }

    /** Same level: moves there. Another level: a copy (same UUID and data) is added there and this one is removed. */
    public boolean m_264318_(ServerLevel target, double x, double y, double z, Set<RelativeMovement> relative, float yRot, float xRot) {
        float pitch = Math.max(-90.0F, Math.min(90.0F, xRot));
        if (target == level) {
            m_7678_(x, y, z, yRot, pitch);
            for (Entity passenger : passengers) m_7332_(passenger);
            m_5616_(yRot);
            return true;
        }
        m_20153_();
        m_8127_();
        Entity copy = type.m_20615_(target);
        if (copy == null) return false;
        copy.m_20258_(m_20240_(new CompoundTag()));
        copy.m_7678_(x, y, z, yRot, pitch);
        copy.m_5616_(yRot);
        m_142467_(RemovalReason.CHANGED_DIMENSION);
        target.m_7967_(copy);
        return true;
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146926_(float xRot) {
        if (Float.isFinite(xRot)) this.xRot = xRot;
    }

    public float m_6080_() {
        return 0.0F;
    }

    public void m_5616_(float yHeadRot) {
    }

    public void m_5618_(float yBodyRot) {
    }

    public Vec3 m_20154_() {
        double pitch = xRot * (Math.PI / 180.0D);
        double yaw = -yRot * (Math.PI / 180.0D);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean m_20068_() {
        return noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    // ---- size

    protected float dimensionScale() {
        return 1.0F;
    }

    public float m_20205_() {
        return type.m_20678_() * dimensionScale();
    }

    public float m_20206_() {
        return type.m_20679_() * dimensionScale();
    }

    public float m_20192_() {
        return m_20206_() * 0.85F;
    }

    public double m_20188_() {
        return y + m_20192_();
    }

    public AABB m_20191_() {
        double half = m_20205_() / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + m_20206_(), z + half);
    }

    // ---- flags

    public boolean m_6094_() {
        return false;
    }

    public boolean m_6063_() {
        return true;
    }

    public boolean m_6072_() {
        return true;
    }

    public boolean m_5833_() {
        return false;
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean m_20147_() {
        return invulnerable;
    }

    public boolean m_6673_(DamageSource source) {
        return m_213877_() || invulnerable && !source.m_269533_(DamageTypeTags.f_268738_)
                && !(source.m_7639_() instanceof Player player && player.m_7500_());
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    // ---- fire and lava

    public boolean m_5825_() {
        return type.m_20672_();
    }

    public boolean m_20077_() {
        // Looks only at the fluid in the entity's block, whereas Minecraft reads a lava height
        // that it measures over the bounding box each tick.
        return level != null && level.m_6425_(m_20183_()).m_205070_(FluidTags.f_13132_);
    }

    public boolean m_6060_() {
        return !m_5825_() && remainingFireTicks > 0;
    }

    public int m_20094_() {
        return remainingFireTicks;
    }

    public void m_7311_(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public void m_20254_(int seconds) {
        // Living entities get no Fire Protection reduction here, which Minecraft applies to the
        // ticks before comparing.
        int ticks = seconds * 20;
        if (remainingFireTicks < ticks) m_7311_(ticks);
    }

    public void m_20095_() {
        m_7311_(0);
    }

    // ---- removal

    public void m_142467_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        // Minecraft's version also tells the level's entity callback, which takes the entity out
        // of the level; here only the reason and riding change.
        if (removalReason.m_146965_()) m_8127_();
        m_20153_();
    }

    public void m_142687_(RemovalReason reason) {
        m_142467_(reason);
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public void m_6074_() {
        m_142687_(RemovalReason.KILLED);
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    public boolean m_6084_() {
        return !m_213877_();
    }

    // ---- riding

    public Entity m_20202_() {
        return vehicle;
    }

    public boolean m_20159_() {
        return vehicle != null;
    }

    public List<Entity> m_20197_() {
        return List.copyOf(passengers);
    }

    protected boolean m_7310_(Entity passenger) {
        return passengers.isEmpty();
    }

    public boolean m_7998_(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle || vehicle == this) return false;
        for (Entity e = vehicle; e.vehicle != null; e = e.vehicle) {
            if (e.vehicle == this) return false;
        }
        // Posts no Forge EntityMountEvent and skips the sneaking and boarding-cooldown check, both
        // of which Minecraft runs before mounting.
        if (!force && !vehicle.m_7310_(this)) return false;
        if (m_20159_()) m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.m_7332_(this);
        return true;
    }

    public void m_8127_() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.passengers.remove(this);
        }
    }

    public void m_20153_() {
        for (Entity passenger : new ArrayList<>(passengers)) passenger.m_8127_();
    }

    public double m_6048_() {
        return m_20206_() * 0.75D;
    }

    public void m_7332_(Entity passenger) {
        // Adds no riding offset for the passenger and does not check that it rides this entity,
        // both of which Minecraft does.
        passenger.m_6034_(x, y + m_6048_(), z);
    }

    // ---- names, tags, messages

    public Component m_7755_() {
        return customName != null ? customName : Component.m_237113_(type.m_20675_());
    }

    public void m_213846_(Component message) {
    }

    public Iterable<ItemStack> m_6168_() {
        return List.of();
    }

    public ItemEntity m_19983_(ItemStack stack) {
        return m_19984_(stack, 0.0F);
    }

    public ItemEntity m_19984_(ItemStack stack, float yOffset) {
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
        item.m_32010_(10);
        // Always adds the item to the level, whereas Forge adds it to the entity's capture list
        // instead while drops are being captured, as during death.
        level.m_7967_(item);
        return item;
    }

    // ---- ticking

    public void m_8119_() {
        m_6075_();
    }

    /** Counts the tick, keeps the old position and rotation, follows the vehicle, burns in lava and fire. */
    public void m_6075_() {
        f_19797_++;
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
        if (vehicle != null) {
            if (vehicle.m_213877_()) m_8127_();
            else vehicle.m_7332_(this);
        }
        // Fire stays unchanged on a client level, whereas Minecraft's tick clears it there.
        if (level == null || level.f_46443_) return;
        boolean lava = m_20077_();
        if (lava) {
            if (!m_5825_()) {
                m_20254_(15);
                m_6469_(m_269291_().m_269233_(), 4.0F);
            }
            f_19789_ *= 0.5F;
        }
        // Minecraft runs this countdown before the lava step and then checks for falling below the
        // world, which this stub does not do.
        if (remainingFireTicks > 0) {
            if (m_5825_()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0 && !lava) m_6469_(m_269291_().m_269387_(), 1.0F);
                --remainingFireTicks;
            }
        }
    }

    // ---- saving

    private static ListTag numbers(boolean floats, double... values) {
        ListTag list = new ListTag();
        CompoundTag holder = new CompoundTag();
        for (double v : values) {
            if (floats) holder.m_128350_("v", (float) v);
            else holder.m_128347_("v", v);
            list.add(holder.m_128423_("v"));
        }
        return list;
    }

    private static double number(ListTag list, int index) {
        if (index >= list.size()) return 0.0D;
        CompoundTag holder = new CompoundTag();
        holder.m_128365_("v", list.get(index));
        return holder.m_128459_("v");
    }

    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128365_("Pos", numbers(false, x, y, z));
        tag.m_128365_("Motion", numbers(false, deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        tag.m_128365_("Rotation", numbers(true, yRot, xRot));
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", f_19820_);
        // Stores plain text, whereas Minecraft stores the name as JSON text and parses it back on
        // load.
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        if (noGravity) tag.m_128379_("NoGravity", true);
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) list.add(StringTag.m_129297_(t));
            tag.m_128365_("Tags", list);
        }
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", Tag.TAG_DOUBLE);
        ListTag motion = tag.m_128437_("Motion", Tag.TAG_DOUBLE);
        ListTag rotation = tag.m_128437_("Rotation", Tag.TAG_FLOAT);
        // Takes position and rotation as stored, whereas Minecraft clamps the coordinates to the
        // world limits and throws on non-finite values.
        m_7678_(number(pos, 0), number(pos, 1), number(pos, 2), (float) number(rotation, 0), (float) number(rotation, 1));
        m_20334_(number(motion, 0), number(motion, 1), number(motion, 2));
        f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128451_("Fire");
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) f_19820_ = tag.m_128342_("UUID");
        if (tag.m_128441_("CustomName")) customName = Component.m_237113_(tag.m_128461_("CustomName"));
        noGravity = tag.m_128471_("NoGravity");
        tags.clear();
        ListTag list = tag.m_128437_("Tags", Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) tags.add(list.m_128778_(i));
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").m_6426_();
        m_7378_(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;

        RemovalReason(boolean destroy, boolean save) {
            // The save flag is dropped and no accessor exists for it, whereas Minecraft's reason
            // reports from this flag whether the entity is saved.
            this.destroy = destroy;
        }

        public boolean m_146965_() {
            return destroy;
        }
    }
}
