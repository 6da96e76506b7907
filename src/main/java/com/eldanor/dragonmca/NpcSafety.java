package com.eldanor.dragonmca;

import forge.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.MagmaBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Keeps villagers out of fire/lava: finds safe standing spots near a position and pulls a
 * villager out when they are in lava or burning above lava or fire.
 */
public final class NpcSafety {

    private NpcSafety() {}

    /** True if feet has a sturdy floor that is not magma or a campfire, and two clear blocks for the body. */
    public static boolean isSafeStand(Level level, BlockPos feet) {
        // A top face that is not sturdy rejects the spot before the two body blocks are checked.
        BlockState below = level.m_8055_(feet.m_7495_());
        if (!below.m_60783_(level, feet.m_7495_(), Direction.UP)) {
            return false;
        }
        // Magma and campfires have solid tops, so the sturdy-face test alone would accept them as
        // floors.
        if (below.m_60734_() instanceof MagmaBlock || below.m_60734_() instanceof CampfireBlock) {
            return false;
        }
        return isClear(level, feet) && isClear(level, feet.m_7494_());
    }

    private static boolean isClear(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // Any fluid fails this test, not only lava, so spots in water are rejected too.
        if (!state.m_60819_().m_76178_()) {
            return false;
        }
        if (state.m_60734_() instanceof BaseFireBlock) {
            return false;
        }
        // Fire has an empty collision shape, which is why it is rejected separately above.
        return state.m_60812_(level, pos).m_83281_();
    }

    /** True if the villager at feet would stand in or directly on a bad block (lava/fire), scanning a short drop too. */
    public static boolean isDangerous(Level level, BlockPos pos) {
        // Scans five blocks, from feet level down to four below. The first block with collision
        // ends the scan as not dangerous, so lava sealed under a floor is ignored.
        for (int dy = 0; dy <= 4; dy++) {
            BlockPos p = pos.m_6625_(dy);
            BlockState state = level.m_8055_(p);
            if (state.m_60819_().m_205070_(FluidTags.f_13132_)) return true;
            if (state.m_60734_() instanceof BaseFireBlock) return true;
            if (!state.m_60812_(level, p).m_83281_()) {
                return false;
            }
        }
        return false;
    }

    /**
     * Search outward from the wanted spot in square rings for the nearest safe standing spot,
     * trying higher ground first in each column. Returns null if no safe one is in range.
     */
    public static BlockPos findSafeNear(Level level, BlockPos center, int radius) {
        for (int r = 0; r <= radius; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Only the border of each ring; inner cells were tried at smaller r. For
                    // example, r=1 gives 8 cells and r=2 gives 16.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) {
                        continue;
                    }
                    // Eight heights per column, highest first. At radius 10 that is up to 441
                    // columns × 8 = 3528 stand checks.
                    for (int dy = 3; dy >= -4; dy--) {
                        BlockPos p = center.m_7918_(dx, dy, dz);
                        if (isSafeStand(level, p)) {
                            return p;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** Snap a villager to a safe stand near the anchor. */
    public static boolean safeTeleportNear(VillagerEntityMCA villager, Entity anchor) {
        BlockPos spot = findSafeNear(anchor.m_9236_(), anchor.m_20183_(), 6);
        if (spot == null) {
            return false;
        }
        // Centres on the block horizontally; y is the top of the floor.
        villager.m_6021_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
        villager.m_21573_().m_26573_();
        return true;
    }

    /** Lava/fire protection: yank a villager who is in lava, or burning over lava or fire, back to safe ground. */
    public static void rescueIfBurning(VillagerEntityMCA villager) {
        // Burning on plain ground does nothing; it has to be over lava or fire, or already in
        // lava.
        if (!villager.m_20077_() && !(villager.m_6060_() && isDangerous(villager.m_9236_(), villager.m_20183_()))) {
            return;
        }
        BlockPos spot = findSafeNear(villager.m_9236_(), villager.m_20183_(), 10);
        // With no spot within 10 blocks, the villager is left where it is.
        if (spot == null) {
            return;
        }
        NpcFlight.land(villager);
        villager.m_6021_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
        villager.m_21573_().m_26573_();
        villager.m_20095_();
        villager.m_7311_(0);
    }
}
