package com.eldanor.dragonmca;

import com.google.common.collect.ImmutableSet;
import com.eldanor.dragonmca.race.DragonRaceHolder;

import forge.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The DMZ guard role: a villager is given a dedicated guard profession, with the
 * previous profession stashed so it can be restored on release.
 *
 * <p>{@link #tick} keeps the role in place and strips attack memories from villagers
 * that are fighting or count as brave.</p>
 */
public final class DmzGuard {

    private static final DeferredRegister<VillagerProfession> PROFESSIONS =
            DeferredRegister.create(ForgeRegistries.VILLAGER_PROFESSIONS, DragonMcaCompat.MOD_ID);

    /** The guard profession itself, with no work site. */
    public static final RegistryObject<VillagerProfession> GUARD = PROFESSIONS.register("guard",
            () -> new VillagerProfession("guard", holder -> false, holder -> false,
                    ImmutableSet.of(), ImmutableSet.of(), null));

    /** Where the previous profession is stashed while the guard role holds the body. */
    public static final String PREVIOUS = DragonMcaCompat.MOD_ID + ":dmz_guard_previous";
    /** Set while the current guard role belongs to the DMZ duty. */
    public static final String ACTIVE = DragonMcaCompat.MOD_ID + ":dmz_guard";

    private DmzGuard() {}

    public static void register(IEventBus modBus) {
        PROFESSIONS.register(modBus);
    }

    public static boolean isDmzGuard(VillagerEntityMCA villager) {
        return villager.getProfession() == GUARD.get();
    }

    /** Puts the villager on guard duty, remembering their previous profession. */
    public static void assign(VillagerEntityMCA villager) {
        CompoundTag data = villager.getPersistentData();
        // The previous profession is stashed only once. A repeat assign, or one on a villager
        // already holding GUARD, keeps the earlier stash so that release never restores the guard
        // profession itself.
        if (!data.m_128441_(PREVIOUS) && !isDmzGuard(villager)) {
            ResourceLocation previous = BuiltInRegistries.f_256735_.m_7981_(villager.getProfession());
            // When no id is found, nothing is stashed, and release later falls back to f_35585_.
            if (previous != null) data.m_128359_(PREVIOUS, previous.toString());
        }
        data.m_128379_(ACTIVE, true);
        villager.setProfession(GUARD.get());
    }

    /** Ends the duty: the guard turns back to whatever they were. */
    public static void release(VillagerEntityMCA villager) {
        CompoundTag data = villager.getPersistentData();
        data.m_128473_(ACTIVE);
        // Both keys are cleared even if the villager no longer holds GUARD, so tick stops
        // re-applying the role.
        String previous = data.m_128461_(PREVIOUS);
        data.m_128473_(PREVIOUS);
        // If another profession already replaced GUARD, that profession is kept.
        if (!isDmzGuard(villager)) return;
        ResourceLocation id = ResourceLocation.m_135820_(previous);
        VillagerProfession back = id == null ? null : BuiltInRegistries.f_256735_.m_7745_(id);
        // An unknown or unparsable stored id falls back to f_35585_.
        villager.setProfession(back == null ? VillagerProfession.f_35585_ : back);
    }

    /**
     * A guard whose profession was replaced is put back on duty, and a fighting or
     * brave villager loses its attack memories.
     */
    public static void tick(VillagerEntityMCA villager) {
        // While ACTIVE is set, any other profession change is overwritten on the next tick.
        if (villager.getPersistentData().m_128471_(ACTIVE) && !isDmzGuard(villager)) {
            villager.setProfession(GUARD.get());
        }

        boolean fighting = villager.m_5448_() != null && villager.m_5448_().m_6084_();
        // Only fighting or brave villagers have memories cleared; all others return here.
        if (!fighting && !isBrave(villager)) return;
        erase(villager, MemoryModuleType.f_26381_);
        erase(villager, MemoryModuleType.f_26382_);
        erase(villager, MemoryModuleType.f_26323_);
        // Failures are swallowed so one villager's brain state cannot abort the tick.
        try {
            if (villager.m_6274_().m_21954_(Activity.f_37984_)) {
                villager.m_6274_().m_21889_(Activity.f_37979_);
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Whether the villager counts as a fighter: adult empire members, guards and
     * temporary guards.
     */
    public static boolean isBrave(Villager villager) {
        // Babies and villagers that are not VillagerEntityMCA never count as brave.
        if (!(villager instanceof VillagerEntityMCA mca) || mca.m_6162_()) return false;
        // Any villager belonging to an empire counts.
        if (!((DragonRaceHolder) mca).dragonMca$getEmpireOwner().isBlank()) return true;
        CompoundTag data = mca.getPersistentData();
        return data.m_128471_(DmzGuard.ACTIVE) || data.m_128471_("dragon_mca_compat:temporary_guard") || isDmzGuard(mca)
                || mca.isGuard();
    }

    private static void erase(VillagerEntityMCA villager, MemoryModuleType<?> type) {
        try {
            villager.m_6274_().m_21936_(type);
        } catch (RuntimeException ignored) {
        }
    }
}
