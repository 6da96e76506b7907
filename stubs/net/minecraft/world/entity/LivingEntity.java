/** Stand-in for Minecraft's LivingEntity, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/** Health, attributes, damage, effects, hand items, item use, swinging, sleeping and the brain of a living entity. */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    private float absorptionAmount;
    private Brain<?> brain;
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    public int f_20916_;
    public int f_20919_;
    public boolean f_20911_;
    public InteractionHand f_20912_ = InteractionHand.MAIN_HAND;
    public int f_20913_;
    protected float f_20898_;
    protected boolean f_20890_;
    protected ItemStack f_20935_ = ItemStack.f_41583_;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private Optional<BlockPos> sleepingPos = Optional.empty();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        if (supplier == null) supplier = (this instanceof Mob ? Mob.m_21552_() : m_21183_()).m_22265_();
        this.attributes = new AttributeMap(supplier);
        this.health = m_21233_();
        this.f_20885_ = m_146908_();
        this.f_20883_ = m_146908_();
    }

    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_()
                .m_22266_(Attributes.f_22276_)
                .m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_)
                .m_22266_(Attributes.f_22285_);
    }

    @Override
    protected void m_8097_() {
    }

    public abstract Iterable<ItemStack> m_6168_();

    public abstract ItemStack m_6844_(EquipmentSlot slot);

    public abstract void m_8061_(EquipmentSlot slot, ItemStack stack);

    // ---- attributes and health

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = attributes.m_22146_(attribute);
        return instance == null ? attribute.m_22082_() : instance.m_22135_();
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(m_21233_(), health));
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public void m_5634_(float amount) {
        // No LivingHealEvent is posted here, unlike Forge's heal, where listeners can change or
        // cancel the amount first.
        if (health > 0.0F) m_21153_(health + amount);
    }

    public float m_6103_() {
        return absorptionAmount;
    }

    public void m_7911_(float amount) {
        this.absorptionAmount = Math.max(0.0F, amount);
    }

    public int m_21230_() {
        return (int) Math.floor(m_21133_(Attributes.f_22284_));
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0.0F;
    }

    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    public boolean m_6162_() {
        return false;
    }

    public float m_6134_() {
        return m_6162_() ? 0.5F : 1.0F;
    }

    @Override
    protected float dimensionScale() {
        return m_6134_();
    }

    @Override
    public boolean m_6094_() {
        return m_6084_() && !m_5833_();
    }

    // ---- damage

    /** Vanilla hurt with Forge's LivingAttackEvent/LivingHurtEvent/LivingDeathEvent, armour and invulnerability frames. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (f_19802_ > 10) {
            if (amount <= f_20898_) return false;
            m_6475_(source, amount - f_20898_);
            f_20898_ = amount;
        } else {
            f_20898_ = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20916_ = 10;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living && attacker != this) {
            m_6703_(living);
            living.m_21335_(this);
        }
        // Death follows at once, with no Totem of Undying check as in Minecraft's hurt; there is
        // also no knockback, shield blocking or hurt sound here.
        if (m_21224_()) m_6667_(source);
        return true;
    }

    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) return;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        amount = event.getAmount();
        if (amount <= 0.0F) return;
        // Armour reduces every damage source here, and no Resistance, protection-enchantment or
        // LivingDamageEvent step follows, unlike Minecraft, which skips armour for
        // armour-bypassing damage and applies those steps afterwards.
        float armor = m_21230_();
        float toughness = (float) m_21133_(Attributes.f_22285_);
        float reduction = Math.max(armor / 5.0F, armor - amount / (2.0F + toughness / 4.0F));
        amount = amount * (1.0F - Math.min(20.0F, reduction) / 25.0F);
        float absorbed = Math.min(absorptionAmount, amount);
        m_7911_(absorptionAmount - absorbed);
        amount -= absorbed;
        if (amount > 0.0F) m_21153_(health - amount);
    }

    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || f_20890_) return;
        // Only the dead flag is set here, with no loot, experience or kill credit, unlike
        // Minecraft's die.
        f_20890_ = true;
    }

    @Override
    public void m_6074_() {
        m_6469_(m_269291_().m_287172_(), Float.MAX_VALUE);
    }

    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    public void m_6703_(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = f_19797_;
    }

    public LivingEntity m_21214_() {
        return lastHurtMob;
    }

    public int m_21215_() {
        return lastHurtMobTimestamp;
    }

    public void m_21335_(Entity entity) {
        if (entity instanceof LivingEntity living) {
            this.lastHurtMob = living;
            this.lastHurtMobTimestamp = f_19797_;
        }
    }

    public boolean m_142582_(Entity other) {
        // There is no block ray cast as in Minecraft, so walls never block sight here.
        return other.m_9236_() == m_9236_() && m_20280_(other) < 128.0D * 128.0D;
    }

    // ---- effects

    public boolean m_7292_(MobEffectInstance effect) {
        return m_147207_(effect, null);
    }

    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        MobEffectInstance current = activeEffects.get(effect.m_19544_());
        if (current == null) {
            activeEffects.put(effect.m_19544_(), effect);
            return true;
        }
        return current.m_19558_(effect);
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    protected void m_21217_() {
        for (MobEffectInstance effect : new ArrayList<>(activeEffects.values())) {
            if (!effect.m_19552_(this, () -> { })) activeEffects.remove(effect.m_19544_());
        }
    }

    // ---- hands and item use

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public void m_21166_(EquipmentSlot slot) {
    }

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        // No use duration is set and no use-start event is posted, so the use never finishes on
        // its own; only m_21253_ or m_5810_ end it.
        this.f_20935_ = stack;
        this.usedHand = hand;
    }

    public boolean m_6117_() {
        return !f_20935_.m_41619_();
    }

    public InteractionHand m_7655_() {
        return usedHand;
    }

    public void m_21253_() {
        m_5810_();
    }

    public void m_5810_() {
        this.f_20935_ = ItemStack.f_41583_;
    }

    public void m_6674_(InteractionHand hand) {
        m_21011_(hand, false);
    }

    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        if (!f_20911_ || f_20913_ >= 3 || f_20913_ < 0) {
            f_20913_ = -1;
            f_20911_ = true;
            f_20912_ = hand;
        }
    }

    // ---- sleeping

    public boolean m_5803_() {
        return sleepingPos.isPresent();
    }

    public void m_5802_(BlockPos pos) {
        // Pose and bed block are left unchanged, unlike Minecraft's startSleeping, which sets the
        // sleeping pose and marks the bed occupied.
        m_6034_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.6875D, pos.m_123343_() + 0.5D);
        sleepingPos = Optional.of(pos);
        m_20334_(0.0D, 0.0D, 0.0D);
    }

    // ---- brain

    public Brain<?> m_6274_() {
        if (brain == null) brain = new Brain<>();
        return brain;
    }

    // ---- ticking

    /** Posts LivingTickEvent (cancel skips the tick), then the base tick and aiStep. */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        if (!m_213877_()) m_8107_();
        double dx = m_20185_() - f_19854_;
        double dz = m_20189_() - f_19856_;
        // Body yaw snaps to the full yaw here, whereas Minecraft turns the body gradually.
        if (dx * dx + dz * dz > 2.5E-3D) f_20883_ = m_146908_();
        if (f_20911_) {
            if (++f_20913_ >= 6) {
                f_20913_ = 0;
                f_20911_ = false;
            }
        } else {
            f_20913_ = 0;
        }
        if (health > m_21233_()) m_21153_(m_21233_());
    }

    @Override
    public void m_6075_() {
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        super.m_6075_();
        if (f_20916_ > 0) --f_20916_;
        if (f_19802_ > 0) --f_19802_;
        if (m_21224_() && !m_213877_()) m_6153_();
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) m_6703_(null);
        if (!m_9236_().f_46443_) m_21217_();
    }

    protected void m_6153_() {
        ++f_20919_;
        if (f_20919_ >= 20 && !m_9236_().f_46443_) m_142687_(RemovalReason.KILLED);
    }

    protected boolean m_6107_() {
        return m_21224_();
    }

    protected void m_6140_() {
    }

    /** Runs the server AI, then moves by the motion (no collisions): full motion when flying, horizontal otherwise. */
    public void m_8107_() {
        if (m_6107_()) return;
        if (!m_9236_().f_46443_) m_6140_();
        double mx = m_20184_().f_82479_;
        double my = m_20184_().f_82480_;
        double mz = m_20184_().f_82481_;
        // With gravity on, vertical motion is zeroed, so entities neither fall nor jump here;
        // Minecraft applies gravity each tick and collides with blocks.
        if (!m_20068_()) my = 0.0D;
        if (mx * mx + my * my + mz * mz < 1.0E-7D) return;
        m_6034_(m_20185_() + mx, m_20186_() + my, m_20189_() + mz);
        double friction = m_20068_() ? 0.91D : 0.546D;
        m_20334_(mx * friction, my * 0.91D, mz * friction);
    }

    @Override
    public float m_6080_() {
        return f_20885_;
    }

    @Override
    public void m_5616_(float yHeadRot) {
        this.f_20885_ = yHeadRot;
    }

    @Override
    public void m_5618_(float yBodyRot) {
        this.f_20883_ = yBodyRot;
    }

    // ---- saving

    @Override
    public void m_7380_(CompoundTag tag) {
        // Active effects and brain memories are not written here, unlike Minecraft's save.
        tag.m_128350_("Health", health);
        tag.m_128350_("AbsorptionAmount", absorptionAmount);
        tag.m_128405_("HurtTime", f_20916_);
        tag.m_128405_("DeathTime", f_20919_);
        tag.m_128365_("Attributes", attributes.m_22180_());
        sleepingPos.ifPresent(pos -> {
            tag.m_128405_("SleepingX", pos.m_123341_());
            tag.m_128405_("SleepingY", pos.m_123342_());
            tag.m_128405_("SleepingZ", pos.m_123343_());
        });
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        m_7911_(tag.m_128457_("AbsorptionAmount"));
        if (tag.m_128441_("Attributes")) attributes.m_22168_(tag.m_128437_("Attributes", Tag.TAG_COMPOUND));
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
        f_20916_ = tag.m_128451_("HurtTime");
        f_20919_ = tag.m_128451_("DeathTime");
        if (tag.m_128441_("SleepingX")) {
            sleepingPos = Optional.of(new BlockPos(tag.m_128451_("SleepingX"), tag.m_128451_("SleepingY"), tag.m_128451_("SleepingZ")));
        }
    }
}
