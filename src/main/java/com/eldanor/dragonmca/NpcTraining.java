package com.eldanor.dragonmca;

import com.eldanor.dragonmca.race.DragonRaceHolder;

import forge.net.conczin.mca.entity.VillagerEntityMCA;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Off-duty empire training. A villager can be put in a training block of bounded duration that
 * raises five stats: STR, SKP, RES, VIT, PWR. Effects: STR adds flat damage, SKP multiplies ki
 * damage, VIT is max health, RES is armor + toughness, and PWR shortens the ki charge interval.
 * Each stat caps at 100.
 */
public final class NpcTraining {

    private NpcTraining() {}

    /**
     * These are keys in the villager's persistent data; renaming one loses the saved stat.
     */
    public static final String STR = "dragon_mca_compat:train_str";
    public static final String SKP = "dragon_mca_compat:train_skp";
    public static final String RES = "dragon_mca_compat:train_res";
    public static final String VIT = "dragon_mca_compat:train_vit";
    public static final String PWR = "dragon_mca_compat:train_pwr";

    private static final String[] ALL = {STR, SKP, RES, VIT, PWR};

    // Older stat keys, folded into the current stats by applyStats.
    private static final String OLD_DEF = "dragon_mca_compat:train_def";
    private static final String OLD_CON = "dragon_mca_compat:train_con";

    /** Minimum total power for pillage missions. */
    public static final int PILLAGE_MIN_POWER = 15;
    /** Hard cap on a single training stat (the highest power level a villager can reach). */
    public static final int MAX_LEVEL = 100;

    // Off-duty training: one block at a time.
    public static final String TRAINING = "dragon_mca_compat:empire_train";
    public static final String TRAIN_UNTIL = "dragon_mca_compat:train_until";
    private static final String NEXT_GAIN = "dragon_mca_compat:train_next_gain";
    /** Longest a player can lock a villager into a training block. */
    public static final int MAX_TRAIN_MINUTES = 240;
    private static final int TICKS_PER_GAIN = 600; // ~30s per point

    // Self-managed attribute modifiers so repeated reapplication never stacks.
    private static final UUID HEALTH_ID = UUID.fromString("6c1f3b52-6a0e-4d4e-9f61-0a7c2d7e1a01");
    private static final UUID ARMOR_ID = UUID.fromString("6c1f3b52-6a0e-4d4e-9f61-0a7c2d7e1a02");
    private static final UUID TOUGH_ID = UUID.fromString("6c1f3b52-6a0e-4d4e-9f61-0a7c2d7e1a03");

    // Combat animations cycled while the villager drills in place.
    private static final String[] DRILLS = {
            "combat.one_handed_punch_left", "combat.one_handed_punch_right",
            "combat.one_handed_uppercut_left", "combat.one_handed_uppercut_right",
            "combat.gutkick_left", "combat.gutkick_right",
            "combat.lowkick_left", "combat.lowkick_right",
    };

    public static int str(VillagerEntityMCA v) { return v.getPersistentData().m_128451_(STR); }
    public static int skp(VillagerEntityMCA v) { return v.getPersistentData().m_128451_(SKP); }
    public static int res(VillagerEntityMCA v) { return v.getPersistentData().m_128451_(RES); }
    public static int vit(VillagerEntityMCA v) { return v.getPersistentData().m_128451_(VIT); }
    public static int pwr(VillagerEntityMCA v) { return v.getPersistentData().m_128451_(PWR); }

    /**
     * With every stat capped at 100, this sum ranges from 0 to 500.
     */
    public static int power(VillagerEntityMCA v) { return str(v) + skp(v) + res(v) + vit(v) + pwr(v); }

    /** Flat extra damage from STR. */
    public static float bonusDamage(VillagerEntityMCA v) { return str(v) * 0.5f; }

    /** Ki damage multiplier from SKP (1.0 .. 5.0). */
    public static float kiDamageMultiplier(VillagerEntityMCA v) { return 1.0f + skp(v) * 0.04f; }

    /** Ki charge interval from PWR: ticks per charge (lower is faster). */
    public static int kiInterval(VillagerEntityMCA v) { return Math.max(20, 55 - pwr(v) / 2); }

    public static String summary(VillagerEntityMCA v) {
        return "Power " + power(v) + " (STR " + str(v) + ", SKP " + skp(v) + ", RES " + res(v)
                + ", VIT " + vit(v) + ", PWR " + pwr(v) + ")";
    }

    public static void startTraining(VillagerEntityMCA villager, int minutes) {
        CompoundTag data = villager.getPersistentData();
        long now = villager.m_9236_().m_46467_();
        data.m_128379_(TRAINING, true);
        // Minutes are clamped to 1..240 at 20 ticks per second: 0 or less becomes 1200 ticks, and
        // 240 becomes 288000.
        data.m_128356_(TRAIN_UNTIL, now + Math.max(1, Math.min(MAX_TRAIN_MINUTES, minutes)) * 60L * 20L);
        // The first gain comes one full interval after the start, never at once.
        data.m_128356_(NEXT_GAIN, now + TICKS_PER_GAIN);
    }

    /** Ends the current training block. */
    public static void stopTraining(VillagerEntityMCA villager) {
        // Once removed, TRAINING reads as false, so tick stops at its first check.
        villager.getPersistentData().m_128473_(TRAINING);
        villager.getPersistentData().m_128473_(TRAIN_UNTIL);
        villager.getPersistentData().m_128473_(NEXT_GAIN);
    }

    /** Per-tick off-duty training. Returns true while the villager is in a training block. */
    public static boolean tick(VillagerEntityMCA villager, ServerPlayer leader) {
        CompoundTag data = villager.getPersistentData();
        if (!data.m_128471_(TRAINING) || !(villager.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        long now = level.m_46467_();
        // TRAIN_UNTIL is absolute game time, so the block keeps running out during ki charging or
        // an interruption.
        if (now >= data.m_128454_(TRAIN_UNTIL)) {
            stopTraining(villager);
            if (leader != null) {
                leader.m_213846_(Component.m_237113_(
                        villager.m_7755_().getString() + " finished training. " + summary(villager)));
            }
            return false;
        }
        // While charging ki the session is kept but no drilling or gains happen.
        if (NpcKi.isCharging(villager)) {
            return true;
        }
        // Returns without clearing the session, so drilling resumes once the target is dead or
        // gone, if time remains.
        if (villager.m_5448_() != null && villager.m_5448_().m_6084_()) {
            return false; // a live target interrupts the session
        }
        // Keep the body still while the training window is open.
        villager.m_21573_().m_26573_();
        DragonRaceHolder holder = (DragonRaceHolder) villager;
        // Drill a random martial loop in place every 16 ticks so the swing keeps repeating.
        if (villager.f_19797_ % 16 == 0) {
            villager.m_6674_(InteractionHand.MAIN_HAND);
            holder.dragonMca$setCombatAnimation(DRILLS[villager.m_217043_().m_188503_(DRILLS.length)]);
            holder.dragonMca$setCombatAnimationTicks(12);
        }
        if (villager.f_19797_ % 10 == 0) {
            level.m_8767_(ParticleTypes.f_123769_,
                    villager.m_20185_(), villager.m_20186_() + 1.8, villager.m_20189_(), 3, 0.25, 0.1, 0.25, 0.0);
        }
        // NEXT_GAIN advances even if the stat drawn is capped, so that interval's point is lost
        // rather than redrawn.
        if (now >= data.m_128454_(NEXT_GAIN)) {
            data.m_128356_(NEXT_GAIN, now + TICKS_PER_GAIN);
            String stat = ALL[villager.m_217043_().m_188503_(ALL.length)];
            if (data.m_128451_(stat) < MAX_LEVEL) {
                data.m_128405_(stat, data.m_128451_(stat) + 1);
                applyStats(villager);
                level.m_8767_(ParticleTypes.f_123748_,
                        villager.m_20185_(), villager.m_20186_() + 1.0, villager.m_20189_(), 8, 0.4, 0.6, 0.4, 0.0);
            }
        }
        return true;
    }

    /** Add points one at a time to random uncapped stats and refresh; returns how many were added. */
    public static int addRandomPoints(VillagerEntityMCA villager, int points) {
        CompoundTag data = villager.getPersistentData();
        int added = 0;
        // The open list is rebuilt for every point, so a stat that hits the cap mid-loop is not
        // drawn again. When all five are capped the loop stops early and fewer points are
        // returned. With points of zero or less, nothing is applied.
        for (int i = 0; i < points; i++) {
            List<String> open = new ArrayList<>();
            for (String stat : ALL) {
                if (data.m_128451_(stat) < MAX_LEVEL) open.add(stat);
            }
            if (open.isEmpty()) break;
            String stat = open.get(villager.m_217043_().m_188503_(open.size()));
            data.m_128405_(stat, data.m_128451_(stat) + 1);
            added++;
        }
        if (added > 0) {
            applyStats(villager);
        }
        return added;
    }

    /** Migrate old stats and reapply all permanent stat bonuses as attribute modifiers. */
    public static void applyStats(VillagerEntityMCA villager) {
        CompoundTag data = villager.getPersistentData();
        // Migrate the old stats: def folds into res, con folds into vit.
        if (data.m_128441_(OLD_DEF)) {
            data.m_128405_(RES, data.m_128451_(RES) + data.m_128451_(OLD_DEF));
            data.m_128473_(OLD_DEF);
        }
        if (data.m_128441_(OLD_CON)) {
            data.m_128405_(VIT, data.m_128451_(VIT) + data.m_128451_(OLD_CON));
            data.m_128473_(OLD_CON);
        }
        // For example, VIT 100 gives +200 max health. Armor caps at 30 (RES 60+) and toughness at
        // 20 (RES 100).
        setModifier(villager, Attributes.f_22276_, HEALTH_ID, "DMZ Empire Vitality", vit(villager) * 2.0);
        setModifier(villager, Attributes.f_22284_, ARMOR_ID, "DMZ Empire Resistance", Math.min(30, res(villager) * 0.5));
        setModifier(villager, Attributes.f_22285_, TOUGH_ID, "DMZ Empire Resistance", Math.min(20, res(villager) * 0.2));
        // Lowering max health does not lower current health by itself, so it is clamped here.
        if (villager.m_21223_() > villager.m_21233_()) {
            villager.m_21153_(villager.m_21233_());
        }
    }

    private static void setModifier(VillagerEntityMCA villager, Attribute attribute,
                                    UUID id, String name, double amount) {
        AttributeInstance instance = villager.m_21051_(attribute);
        if (instance == null) return;
        AttributeModifier existing = instance.m_22111_(id);
        // The fixed UUIDs make this a replace, never a stack. An unchanged amount skips the
        // remove-and-add.
        if (existing != null && existing.m_22218_() == amount) return;
        if (existing != null) instance.m_22120_(id);
        // An amount of zero leaves no modifier at all rather than a zero one.
        if (amount > 0) {
            instance.m_22125_(new AttributeModifier(id, name, amount, AttributeModifier.Operation.ADDITION));
        }
    }
}
