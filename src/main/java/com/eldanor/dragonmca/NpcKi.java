package com.eldanor.dragonmca;

import com.eldanor.dragonmca.race.DragonRace;
import com.eldanor.dragonmca.race.DragonRaceHolder;

import forge.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

/**
 * Ki charging for villagers. Ki lives as a raw number in the villager's persistent data.
 *
 * <p>{@link #tickInBattle}/{@link #tickOutOfBattle} return whether the villager is charging, so
 * the caller knows when the Ki layer owns the body.
 */
public final class NpcKi {
    private NpcKi() {}

    /** Pose held while charging — played through the combatAnimation layer. */
    public static final String CHARGE_ANIMATION = "base.ki_charge";

    /**
     * Every Ki value lives under these namespaced keys in persistent data and survives saves.
     */
    private static final String KI = "dragon_mca_compat:ki";
    private static final String CHARGING = "dragon_mca_compat:ki_charging";
    private static final String CHARGE_TO = "dragon_mca_compat:ki_charge_to";
    private static final String NEEDS_POST_BATTLE = "dragon_mca_compat:ki_post_battle";

    /** Ki cost of one attack. */
    public static final float ATTACK_COST = 20f;

    /**
     * Max Ki grows 5 per PWR point, e.g. PWR 10 gives 100 + 50 = 150.
     */
    public static float maxKi(VillagerEntityMCA villager) {
        return 100f + NpcTraining.pwr(villager) * 5f;
    }

    public static float ki(VillagerEntityMCA villager) {
        CompoundTag data = villager.getPersistentData();
        // Reading writes the key, so a villager never seen before starts at its current max.
        if (!data.m_128441_(KI)) data.m_128350_(KI, maxKi(villager)); // first read starts full
        return data.m_128457_(KI);
    }

    private static void setKi(VillagerEntityMCA villager, float value) {
        // The value is clamped to 0..maxKi at write time only; if PWR later drops, a stored value
        // above the new max stays until the next write.
        villager.getPersistentData().m_128350_(KI, Math.max(0f, Math.min(maxKi(villager), value)));
    }

    public static boolean isCharging(VillagerEntityMCA villager) {
        return villager.getPersistentData().m_128471_(CHARGING);
    }

    /** Pay for an attack. Returns false while charging or if too depleted. */
    public static boolean trySpend(VillagerEntityMCA villager) {
        // With a max of 100 a full villager can pay for five attacks in a row.
        if (isCharging(villager) || ki(villager) < ATTACK_COST) return false;
        setKi(villager, ki(villager) - ATTACK_COST);
        return true;
    }

    /** Remember that a fight happened, so the next idle tick can refill fully. */
    public static void noteBattle(VillagerEntityMCA villager) {
        villager.getPersistentData().m_128379_(NEEDS_POST_BATTLE, true);
    }

    /**
     * Battle tick. Returns true when the Ki layer owns the body and the caller must stand down.
     * An active charge stops once the target is within 4 blocks or the charge target is reached;
     * a new charge starts only when Ki is below a quarter and the target is more than 6 blocks away.
     */
    public static boolean tickInBattle(VillagerEntityMCA villager, LivingEntity target) {
        // Every battle tick sets the post-battle flag again, even while charging.
        noteBattle(villager);
        double distSq = villager.m_20280_(target);
        if (isCharging(villager)) {
            // Distances are squared: 16 is 4 blocks, 36 below is 6 blocks.
            if (distSq < 16.0 // within 4 blocks
                || ki(villager) >= villager.getPersistentData().m_128457_(CHARGE_TO)) {
                stop(villager);
                return false;
            }
            chargeTick(villager);
            return true;
        }
        // A charge never starts within 6 blocks and stops inside 4. With max 100, charging starts
        // below 25 Ki and aims for 80.
        if (ki(villager) < maxKi(villager) * 0.25f && distSq > 36.0) { // farther than 6 blocks
            start(villager, maxKi(villager) * 0.8f);
            return true;
        }
        return false;
    }

    /**
     * Idle-life tick. Continues a running charge; after a battle, when training or wandering,
     * starts a charge back to full; otherwise regains 1% of max Ki once a second.
     * Returns true while charging.
     */
    public static boolean tickOutOfBattle(VillagerEntityMCA villager, boolean trainingOrWandering) {
        CompoundTag data = villager.getPersistentData();
        if (isCharging(villager)) {
            if (ki(villager) >= data.m_128457_(CHARGE_TO)) { stop(villager); return false; }
            chargeTick(villager);
            return true;
        }
        // The flag is only consumed on a training or wandering tick; any other idle tick drops it
        // below, so the full refill needs the first idle tick after a fight to be one of those.
        if (trainingOrWandering && data.m_128471_(NEEDS_POST_BATTLE)) {
            data.m_128473_(NEEDS_POST_BATTLE);
            // Within 1 Ki of max no charge starts, but the flag is still gone.
            if (ki(villager) < maxKi(villager) - 1f) {
                start(villager, maxKi(villager)); // post-fight: refill fully
                return true;
            }
        }
        if (!trainingOrWandering) data.m_128473_(NEEDS_POST_BATTLE);
        // Slow passive trickle between charges.
        if (villager.f_19797_ % 20 == 0) { // once a second, not every tick
            // With max 100 this adds 1 Ki per trickle, so a full refill takes about 100 seconds.
            setKi(villager, ki(villager) + maxKi(villager) * 0.01f);
        }
        return false;
    }

    /** End the charge and clear the charge pose if it is still the active combat animation. */
    public static void stop(VillagerEntityMCA villager) {
        // Safe to call repeatedly; non-charging villagers are left untouched.
        if (!isCharging(villager)) return;
        villager.getPersistentData().m_128473_(CHARGING);
        var holder = (DragonRaceHolder) villager;
        // The pose is cut only if it is still ours, so a different combat animation set meanwhile
        // keeps running.
        if (CHARGE_ANIMATION.equals(holder.dragonMca$getCombatAnimation())) {
            holder.dragonMca$setCombatAnimationTicks(0);
        }
    }

    private static void start(VillagerEntityMCA villager, float target) {
        villager.getPersistentData().m_128379_(CHARGING, true);
        villager.getPersistentData().m_128350_(CHARGE_TO, target);
        villager.m_21573_().m_26573_(); // plant before the pose
        NpcKi.playSound(villager, "aura_start", 1f);
    }

    /**
     * Gain per tick is 1% of max plus 0.02% per PWR point; PWR 10 and max 150 give 150 × 0.012 =
     * 1.8 Ki per tick.
     */
    private static void chargeTick(VillagerEntityMCA villager) {
        // Gain scales with PWR.
        setKi(villager, ki(villager) + maxKi(villager) * (0.01f + NpcTraining.pwr(villager) * 0.0002f));
        // Stand still: stop navigation and zero the horizontal motion.
        villager.m_21573_().m_26573_();
        // The vertical component is kept, so a charging villager still falls.
        villager.m_20334_(0, villager.m_20184_().f_82480_, 0);

        var holder = (DragonRaceHolder) villager;
        holder.dragonMca$setCombatAnimation(CHARGE_ANIMATION);
        // Renewal each tick means the pose lapses by itself within 6 ticks if charging ends
        // without stop.
        holder.dragonMca$setCombatAnimationTicks(6); // renewed every tick while charging

        if (villager.m_9236_() instanceof ServerLevel level) {
            var aura = auraColor(villager);
            var body = new DustParticleOptions(aura, 1.4f);
            // Aura dust scattered in a ring around the body.
            for (int i = 0; i < 6; i++) {
                // Each speck lands at a random angle, 0.45 to 0.70 blocks out, 0 to 2.1 blocks up.
                double ang = villager.m_217043_().m_188500_() * Math.PI * 2;
                double radius = 0.45 + villager.m_217043_().m_188500_() * 0.25;
                level.m_8767_(body,
                    villager.m_20185_() + Math.cos(ang) * radius,
                    villager.m_20186_() + villager.m_217043_().m_188500_() * 2.1,
                    villager.m_20189_() + Math.sin(ang) * radius,
                    1, 0, 0.15, 0, 0.02);
            }
            // Sparks while a DMZ form is active.
            if (!holder.dragonMca$getDmzForm().isEmpty() && villager.f_19797_ % 3 == 0) {
                level.m_8767_(ParticleTypes.f_175830_,
                    villager.m_20185_(), villager.m_20186_() + 1.0, villager.m_20189_(),
                    2, 0.4, 0.7, 0.4, 0.05);
            }
            // ground puffs every few ticks
            if (villager.f_19797_ % 4 == 0) {
                level.m_8767_(ParticleTypes.f_123796_,
                    villager.m_20185_(), villager.m_20186_() + 0.05, villager.m_20189_(),
                    2, 0.6, 0.0, 0.6, 0.02);
            }
            if (villager.f_19797_ % 30 == 0) {
                NpcKi.playSound(villager, "ki_charge_loop", 0.7f);
            }
        }
    }

    /** Aura colour by active stack form, DMZ form and race. */
    private static Vector3f auraColor(VillagerEntityMCA villager) {
        var holder = (DragonRaceHolder) villager;
        String stack = holder.dragonMca$getDmzStackForm();
        String dmz = holder.dragonMca$getDmzForm();
        // The first match wins: stack forms outrank the DMZ form, which outranks race.
        if (stack.startsWith("ultrainstinct")) return new Vector3f(0.85f, 0.88f, 0.95f);
        if (stack.startsWith("ultraego")) return new Vector3f(0.55f, 0.20f, 0.85f);
        if (stack.startsWith("kaioken")) return new Vector3f(0.95f, 0.15f, 0.10f);
        if (dmz.contains("supersaiyan") || dmz.contains("ssj") || dmz.contains("golden")) {
            return new Vector3f(1f, 0.85f, 0.2f);
        }
        if (holder.dragonMca$getRace() == DragonRace.FROST_DEMON) return new Vector3f(0.7f, 0.35f, 0.95f);
        return new Vector3f(0.7f, 0.88f, 1f);
    }

    private static void playSound(VillagerEntityMCA villager, String id, float volume) {
        SoundEvent event = ForgeRegistries.SOUND_EVENTS
            .getValue(new ResourceLocation("dragonminez", id));
        // An id missing from the registry plays nothing instead of failing.
        if (event != null) {
            villager.m_9236_().m_5594_(null, villager.m_20183_(),
                event, SoundSource.NEUTRAL, volume, 1f);
        }
    }
}
