package com.eldanor.dragonmca;

import com.dragonminez.common.events.DMZEvent;
import com.dragonminez.common.quest.PlayerQuestData;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.server.events.QuestEvents;
import com.eldanor.dragonmca.race.DragonRaceHolder;

import forge.net.conczin.mca.entity.VillagerEntityMCA;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Ties a player's DMZ quests to their empire's units.
 *
 * <p> Quests: while the player has an accepted, unfinished quest, kills made
 * by their units are credited to that quest, and the player's own attacks on
 * their units are canceled.
 *
 * <p> Shared progress: when a quest is completed or its reward claimed, the
 * player's TPS gain is measured for a short watch window. Every unit that
 * fought recently receives 10% of that gain, at 10 TPS per stat point, as
 * random stat points with training particles.
 */
@Mod.EventBusSubscriber(modid = "dragon_mca_compat")
public final class EmpireQuests {
    /** Reward per unit = 10% of the measured TPS gain. */
    private static final double NPC_SHARE = 0.10D;
    private static final double TPS_PER_POINT = 10.0D;
    /** Only units that fought within 5 minutes get the quest stat points. */
    private static final long HELPED_WINDOW = 20L * 60L * 5L;

    private static final String LAST_TPS = "dragon_mca_compat:last_tps";
    private static final String WATCH_BASE = "dragon_mca_compat:quest_tps_base";
    private static final String WATCH_UNTIL = "dragon_mca_compat:quest_tps_until";
    private static final String CARRY = "dragon_mca_compat:quest_point_carry";

    private EmpireQuests() {
    }

    /** Friendly fire cancellation: a quest owner cannot damage their own units. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void noFriendlyFireDuringQuest(LivingAttackEvent event) {
        // HIGHEST priority cancels the hit before other listeners act on it. Client-side attack
        // events are ignored.
        if (!(event.getEntity() instanceof VillagerEntityMCA victim) || victim.m_9236_().m_5776_()) {
            return;
        }
        // Cancels only when the attacker is the player whose UUID string is stored as the victim's
        // empire owner. Hits from anyone else, or on ownerless units, pass through.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer owner)
                || !owner.m_20148_().toString().equals(((DragonRaceHolder) victim).dragonMca$getEmpireOwner())) {
            return;
        }
        if (hasActiveQuest(owner)) {
            event.setCanceled(true);
        }
    }

    /** True when the player has at least one accepted, unfinished quest. */
    public static boolean hasActiveQuest(ServerPlayer player) {
        // A player without the stats capability or without quest data counts as having no active
        // quest.
        return player.getCapability(StatsCapability.INSTANCE).map(stats -> {
            PlayerQuestData data = stats.getPlayerQuestData();
            if (data == null) {
                return false;
            }
            // One accepted quest not yet completed is enough. An empty accepted list gives false.
            for (String questId : data.getAcceptedQuestIds()) {
                if (!data.isQuestCompleted(questId)) {
                    return true;
                }
            }
            return false;
        }).orElse(false);
    }

    /**
     * LOW lets other death handlers run first. Canceled deaths never arrive here because this
     * handler does not receive canceled events.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void creditUnitKills(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        // The credited killer is the entity that caused the damage, not only a direct hitter.
        Entity killer = event.getSource().m_7639_();
        if (!(killer instanceof VillagerEntityMCA unit)) {
            return;
        }
        // Kills within the same empire are not quest progress.
        if (event.getEntity() instanceof VillagerEntityMCA victim && sameEmpire(unit, victim)) {
            return;
        }
        ServerPlayer owner = leaderOf(unit);
        // The owner must be found as an online player in the same level as the unit, and must
        // still have a quest open.
        if (owner == null || owner.m_9236_() != unit.m_9236_() || !hasActiveQuest(owner)) {
            return;
        }
        try {
            // A failure inside the quest system must not break the death event, so the kill simply
            // goes uncredited.
            QuestEvents.creditQuestKill(owner, event.getEntity());
        } catch (RuntimeException ignored) {
            // Quest credit is best effort.
        }
    }

    @SubscribeEvent
    public static void onQuestCompleted(DMZEvent.QuestCompletedEvent event) {
        // Completion and claim both start or extend the same watch, so a claim right after
        // completion is measured from the first base.
        startWatch(event.getPlayer());
    }

    @SubscribeEvent
    public static void onQuestRewardClaimed(DMZEvent.QuestRewardClaimEvent event) {
        startWatch(event.getPlayer());
    }

    private static void startWatch(ServerPlayer player) {
        if (player == null) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        // An expired watch, or none at all (a missing key reads as 0), takes a fresh base from the
        // TPS stored on the previous tick. Each turn-in keeps the watch open for 40 more ticks.
        if (data.m_128454_(WATCH_UNTIL) < player.m_9236_().m_46467_()) {
            // Fresh watch: measure from the TPS level at the quest turn-in.
            data.m_128350_(WATCH_BASE, data.m_128457_(LAST_TPS));
        }
        // Turn-ins within a running watch extend it instead of resetting the base.
        data.m_128356_(WATCH_UNTIL, player.m_9236_().m_46467_() + 40L);
    }

    @SubscribeEvent
    public static void watchTps(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        float tps = player.getCapability(StatsCapability.INSTANCE)
                .map(stats -> stats.getResources().getTrainingPoints()).orElse(0.0F);
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        // Each positive TPS step during the watch is shared at once and the base moves up, so a
        // gain is never shared twice. Drops in TPS are ignored.
        if (data.m_128454_(WATCH_UNTIL) >= now) {
            float gained = tps - data.m_128457_(WATCH_BASE);
            if (gained > 0.0F) {
                shareWithUnits(player, gained);
                data.m_128350_(WATCH_BASE, tps);
            }
        }
        // Stored every tick, watch or not, so the next turn-in has a current base.
        data.m_128350_(LAST_TPS, tps);
    }

    /**
     * Converts a measured TPS gain into stat points and spends them on units
     * that fought recently, rolling 10%-of-gained points for each one.
     */
    private static void shareWithUnits(ServerPlayer player, float gainedTps) {
        String ownerKey = player.m_20148_().toString();
        long now = player.m_9236_().m_46467_();
        // Helpers are living adult units within 64 blocks that belong to this player and whose
        // last combat tick is within HELPED_WINDOW.
        List<VillagerEntityMCA> helpers = player.m_284548_().m_6443_(VillagerEntityMCA.class,
                player.m_20191_().m_82400_(64.0D),
                unit -> unit.m_6084_() && !unit.m_6162_()
                        && ownerKey.equals(((DragonRaceHolder) unit).dragonMca$getEmpireOwner())
                        && now - unit.getPersistentData().m_128454_("dragon_mca_compat:last_combat") <= HELPED_WINDOW);
        // With no helpers nothing is rolled and the carries stay as they are, so this gain is not
        // banked.
        if (helpers.isEmpty()) {
            return;
        }
        // 10% of the gain at 10 TPS per point; the fractional remainder is
        // carried so tiny gains accumulate.
        double fromGain = gainedTps * NPC_SHARE / TPS_PER_POINT;
        int total = 0;
        for (VillagerEntityMCA unit : helpers) {
            // For example, a 15 TPS gain gives 15 × 0.10 / 10 = 0.15 points. With a carry of 0.9
            // the roll is 1.05, so one point is spent and 0.05 carries over.
            double roll = fromGain + unit.getPersistentData().m_128459_(CARRY);
            int points = (int) Math.floor(roll);
            unit.getPersistentData().m_128347_(CARRY, roll - points);
            int applied = NpcTraining.addRandomPoints(unit, points);
            // The total sums what addRandomPoints reports as applied, which drives both the
            // particles and the message.
            total += applied;
            if (applied > 0) {
                player.m_284548_().m_8767_(ParticleTypes.f_123748_,
                        unit.m_20185_(), unit.m_20186_() + 1.0D, unit.m_20189_(), 10, 0.4D, 0.6D, 0.4D, 0.0D);
            }
        }
        player.m_213846_(Component.m_237113_("Quest reward: " + helpers.size() + " unit(s) who fought gained " + total
                + " stat point(s) (" + Math.round(NPC_SHARE * 100) + "% of your "
                + Math.round(gainedTps) + " TPS each)."));
    }

    private static ServerPlayer leaderOf(VillagerEntityMCA unit) {
        String owner = ((DragonRaceHolder) unit).dragonMca$getEmpireOwner();
        // A blank owner means no empire. A level without a server has no player list to search.
        if (owner.isBlank() || unit.m_9236_().m_7654_() == null) {
            return null;
        }
        try {
            // An owner string that is not a valid UUID makes fromString throw, and that counts as
            // no leader.
            return unit.m_9236_().m_7654_().m_6846_().m_11259_(UUID.fromString(owner));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    private static boolean sameEmpire(VillagerEntityMCA a, VillagerEntityMCA b) {
        String owner = ((DragonRaceHolder) a).dragonMca$getEmpireOwner();
        // Two ownerless units are never the same empire, so kills between them can still be
        // credited.
        return !owner.isBlank() && owner.equals(((DragonRaceHolder) b).dragonMca$getEmpireOwner());
    }
}
