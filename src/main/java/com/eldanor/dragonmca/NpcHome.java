package com.eldanor.dragonmca;

import forge.net.conczin.mca.entity.VillagerEntityMCA;
import forge.net.conczin.mca.entity.ai.MemoryModuleTypeMCA;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;

/**
 * Home handling for MCA villagers: clearing a villager's home, and settling it on a camp bed by
 * claiming the bed's POI and writing the {@link MemoryModuleType#HOME} memory directly.
 */
public final class NpcHome {
    /**
     * Clearing a home pairs leaveHome with releasing the home POI, and sets HOME_CLEARED even when
     * leaveHome throws.
     */
    private NpcHome() {}

    /** Set in the villager's persistent data once its home has been cleared. */
    public static final String HOME_CLEARED = "dragon_mca_compat:home_cleared";

    /** Leave the MCA residence, release the home POI and forget the home memory. */
    public static void clearHome(VillagerEntityMCA villager) {
        try { villager.getResidency().leaveHome(); } catch (RuntimeException ignored) {}
        // This must run before the HOME memory is erased, because releaseHomePoi finds the POI
        // through that memory.
        releaseHomePoi(villager);
        villager.m_6274_().m_21936_(MemoryModuleType.f_26359_);
        // The flag is written even when leaveHome failed, because that failure is swallowed above.
        villager.getPersistentData().m_128379_(HOME_CLEARED, true);
    }

    /**
     * Settle the villager on a specific camp bed: release the old home POI, claim the bed POI at
     * the head block, point the HOME memory at it and set {@link MemoryModuleTypeMCA#FORCED_HOME}.
     * The bed position is remembered so {@link #dropCampBed} can undo it.
     */
    public static void assignBed(VillagerEntityMCA villager, ServerLevel sl, BlockPos head) {
        // This must run before HOME is overwritten below; the release reads the old position from
        // the current memory.
        releaseHomePoi(villager);

        PoiManager poi = sl.m_8904_();
        // claim the home POI exactly at the head block
        if (poi.m_217946_(type -> type.m_203565_(PoiTypes.f_218060_), (a, pos) -> pos.equals(head), head, 1).isEmpty()) {
            villager.m_6274_().m_21936_(MemoryModuleType.f_26359_); // its old home is released already
            return;
        }
        // HOME is only written after the claim at the head block succeeded.
        villager.m_6274_().m_21879_(MemoryModuleType.f_26359_, GlobalPos.m_122643_(sl.m_46472_(), head));
        // mark the home as forced
        try { villager.m_6274_().m_21879_(MemoryModuleTypeMCA.FORCED_HOME.get(), true); } catch (RuntimeException ignored) {}
        // The position is stored packed into a long; hasCampBed checks only that the key exists.
        villager.getPersistentData().m_128356_(BED_DATA, head.m_121878_());
    }

    /** True while this villager holds a camp bed set by {@link #assignBed}. */
    public static boolean hasCampBed(VillagerEntityMCA villager) {
        return villager.getPersistentData().m_128441_(BED_DATA);
    }

    /**
     * Give up the camp bed: release the POI, empty the home memory and drop the camp-bed marker.
     * Only acts on villagers settled by {@link #assignBed} (carrying {@link #BED_DATA}).
     */
    public static void dropCampBed(VillagerEntityMCA villager) {
        if (!hasCampBed(villager)) return;
        // Release before erasing HOME, since the POI is located through that memory.
        releaseHomePoi(villager);
        villager.m_6274_().m_21936_(MemoryModuleType.f_26359_);
        villager.getPersistentData().m_128473_(BED_DATA);
    }

    /** Release the POI at the villager's remembered home, if one is present there. */
    private static void releaseHomePoi(VillagerEntityMCA villager) {
        // On a non-server level nothing is released.
        if (!(villager.m_9236_() instanceof ServerLevel sl)) return;
        try {
            villager.m_6274_().m_21952_(MemoryModuleType.f_26359_).ifPresent(g -> {
                // The memory carries its own dimension, so the POI is looked up in that level, not
                // the villager's current one.
                ServerLevel lvl = sl.m_7654_().m_129880_(g.m_122640_());
                if (lvl == null) return;
                PoiManager pm = lvl.m_8904_();
                // Any POI type matches; only the position has to hold one, so an already removed
                // bed is skipped.
                if (pm.m_27091_(g.m_122646_(), pos -> true)) pm.m_27154_(g.m_122646_());
            });
        } catch (RuntimeException ignored) {
            // nothing to release
        }
    }

    private static final String BED_DATA = "dragon_mca_compat:camp_bed";
}
