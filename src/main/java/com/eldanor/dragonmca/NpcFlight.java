package com.eldanor.dragonmca;

import forge.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Per-warrior ki-flight controller. Flying is a per-tick velocity push with
 * gravity disabled; landing restores gravity and resets fall distance. The
 * pathfinder is stopped while flying.
 */
public final class NpcFlight {
    /** Distance above which a grounded warrior takes off. */
    public static final double FLY_START = 100.0D;
    /** Distance below which a flying warrior lands. */
    private static final double LAND_AT = 20.0D;
    /**
     * Speeds are per-tick steps in blocks: CRUISE normally, SEARCH once the leader is more than
     * SEARCH_AT blocks away.
     */
    private static final double CRUISE = 0.9D;
    private static final double SEARCH = 2.4D;
    private static final double SEARCH_AT = 180.0D;
    /** Beyond this a warrior teleports beside the leader instead of flying. */
    private static final double GIVE_UP_AT = 600.0D;
    /**
     * 10 s × 20 = 200 ticks to beat the best distance by 8 blocks before teleporting.
     */
    private static final long CATCH_UP_WINDOW = 10L * 20L;

    /**
     * FLY_TICK holds the game time of the last fly() call. tickLanding lands any warrior whose
     * stamp is not the current tick.
     */
    private static final String FLYING = "dragon_mca_compat:flying";
    private static final String FLY_TICK = "dragon_mca_compat:fly_tick";
    private static final String BEST_DIST = "dragon_mca_compat:fly_best_dist";
    private static final String BEST_TIME = "dragon_mca_compat:fly_best_time";

    private NpcFlight() {
    }

    public static boolean isFlying(VillagerEntityMCA villager) {
        return villager.getPersistentData().m_128471_(FLYING);
    }

    /** A static point: fly while far away, walk the rest. */
    public static boolean travelTo(VillagerEntityMCA villager, double x, double y, double z) {
        if (!NpcSkills.canFly(villager)) {
            land(villager);
            return false;
        }
        double dist = Math.sqrt(villager.m_20275_(x, y, z));
        if (!shouldFly(villager, dist)) {
            land(villager);
            return false;
        }
        fly(villager, x, y, z, CRUISE);
        return true;
    }

    /**
     * One tick of following a moving leader: walk when close, fly otherwise,
     * fly faster once the gap passes the search distance, and teleport beside
     * the leader after 200 ticks without closing the gap by 8 blocks, or when
     * the gap exceeds 600 blocks. Warriors that cannot fly teleport past 128
     * blocks. Returns true when the movement is handled here and walking would
     * be wrong.
     */
    public static boolean chaseLeader(VillagerEntityMCA villager, Entity leader) {
        double dist = Math.sqrt(villager.m_20280_(leader));
        CompoundTag tag = villager.getPersistentData();
        long now = villager.m_9236_().m_46467_();
        if (!NpcSkills.canFly(villager)) {
            land(villager);
            // Non-fliers skip the catch-up timer and teleport at once past 128 blocks.
            if (dist > 128.0D) {
                NpcSafety.safeTeleportNear(villager, leader);
                return true;
            }
            return false;
        }
        if (dist > GIVE_UP_AT) {
            teleportBeside(villager, leader);
            return true;
        }
        if (!shouldFly(villager, dist)) {
            land(villager);
            // Forgetting the best distance on landing gives the next search a fresh timer.
            tag.m_128473_(BEST_DIST);
            return false;
        }
        boolean searching = dist > SEARCH_AT;
        if (searching) {
            // On the first search tick there is no best yet, so any distance sets it and starts
            // the timer.
            double best = tag.m_128441_(BEST_DIST) ? tag.m_128459_(BEST_DIST) : Double.MAX_VALUE;
            // For example, with a best of 300 the warrior must get under 292 to reset the 200-tick
            // timer.
            if (dist < best - 8.0D) {
                tag.m_128347_(BEST_DIST, dist);
                tag.m_128356_(BEST_TIME, now);
            } else if (now - tag.m_128454_(BEST_TIME) > CATCH_UP_WINDOW) {
                teleportBeside(villager, leader);
                return true;
            }
        } else {
            // Dropping under SEARCH_AT also forgets the best distance.
            tag.m_128473_(BEST_DIST);
        }
        // Aims 1 block above the leader's feet, and fly() adds 3 or 7 more.
        fly(villager, leader.m_20185_(), leader.m_20186_() + 1.0D, leader.m_20189_(), searching ? SEARCH : CRUISE);
        return true;
    }

    /** Landing is "the flight stopped getting requests this tick". */
    public static void tickLanding(VillagerEntityMCA villager) {
        CompoundTag tag = villager.getPersistentData();
        // Any tick without a fly() call lands the warrior, so callers must request flight every
        // tick to stay airborne.
        if (tag.m_128471_(FLYING) && tag.m_128454_(FLY_TICK) != villager.m_9236_().m_46467_()) {
            land(villager);
        }
    }

    public static void land(VillagerEntityMCA villager) {
        CompoundTag tag = villager.getPersistentData();
        if (!tag.m_128471_(FLYING)) {
            return;
        }
        tag.m_128473_(FLYING);
        tag.m_128473_(FLY_TICK);
        villager.m_20242_(false);
        // Zeroing fall distance keeps the time spent aloft from counting as a fall.
        villager.f_19789_ = 0.0F;
    }

    /** Hysteresis: land under 20 blocks, fly again only past 100. */
    private static boolean shouldFly(VillagerEntityMCA villager, double dist) {
        // A flying warrior over dangerous ground stays airborne.
        if (isFlying(villager) && NpcSafety.isDangerous(villager.m_9236_(), villager.m_20183_())) {
            return true;
        }
        return isFlying(villager) ? dist > LAND_AT : dist > FLY_START;
    }

    private static void fly(VillagerEntityMCA villager, double tx, double ty, double tz, double speed) {
        CompoundTag tag = villager.getPersistentData();
        tag.m_128379_(FLYING, true);
        tag.m_128356_(FLY_TICK, villager.m_9236_().m_46467_());
        villager.m_20242_(true);
        villager.f_19789_ = 0.0F;
        // Stop the pathfinder so it does not fight the velocity set here.
        villager.m_21573_().m_26573_();

        // Fly higher over dangerous ground.
        double altitude = NpcSafety.isDangerous(villager.m_9236_(), BlockPos.m_274561_(tx, ty, tz)) ? 7.0D : 3.0D;
        Vec3 toward = new Vec3(tx - villager.m_20185_(), ty + altitude - villager.m_20186_(), tz - villager.m_20189_());
        double length = toward.m_82553_();
        // At the target, flight state is kept but no velocity is set this tick.
        if (length < 1.0E-4D) {
            return;
        }
        // Caps the step at the remaining distance, so a warrior 0.5 blocks away at speed 0.9 moves
        // 0.5.
        Vec3 motion = toward.m_82490_(Math.min(speed, length) / length);
        if (villager.f_19862_) {
            // Blocked horizontally; lift over the obstacle.
            motion = motion.m_82520_(0.0D, 0.6D, 0.0D);
        }
        villager.m_20256_(motion);
        villager.f_19812_ = true;

        // atan2(z, x) in degrees minus 90 turns the travel direction into yaw, where 0 faces +z.
        float yaw = (float) (Math.atan2(toward.f_82481_, toward.f_82479_) * (180.0D / Math.PI)) - 90.0F;
        villager.m_146922_(yaw);
        villager.m_5618_(yaw);
        villager.m_5616_(yaw);

        // Trail particles appear only at search speed, every other tick.
        if (speed > CRUISE && villager.m_9236_() instanceof ServerLevel level && villager.f_19797_ % 2 == 0) {
            level.m_8767_(ParticleTypes.f_123796_, villager.m_20185_(), villager.m_20186_() + 0.8D,
                    villager.m_20189_(), 2, 0.2D, 0.2D, 0.2D, 0.0D);
        }
    }

    private static void teleportBeside(VillagerEntityMCA villager, Entity leader) {
        // If no safe spot is found, flight state and the best distance stay, so the next tick
        // tries again.
        if (!NpcSafety.safeTeleportNear(villager, leader)) {
            return;
        }
        land(villager);
        villager.getPersistentData().m_128473_(BEST_DIST);
    }
}
