package com.eldanor.dragonmca;

import com.eldanor.dragonmca.race.DragonRaceHolder;

import forge.net.conczin.mca.entity.VillagerEntityMCA;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Empire battle coordination: while armed, a player's strike on an enemy rallies the
 * player's adult empire units within muster range. Enemies near the primary target
 * join the fight, and the strongest unit (rank, then battle power) takes the primary
 * target. Repeat strikes on the last rallied target don't rally again.
 */
@Mod.EventBusSubscriber(modid = DragonMcaCompat.MOD_ID)
public final class EmpireAttack {

    /** Persistent flag: while set, the player's strikes rally their empire units. */
    public static final String ARMED = DragonMcaCompat.MOD_ID + ":attack_armed";
    private static final String LAST_TARGET = DragonMcaCompat.MOD_ID + ":attack_last_target";
    /** Muster range around the player. */
    private static final double UNIT_RANGE = 96;
    /** Enemies this close to the primary target count as the same fight. */
    private static final double GROUP_RANGE = 12;

    private EmpireAttack() {}

    @SubscribeEvent
    public static void onLeaderStrike(LivingAttackEvent event) {
        // Only strikes whose source is a ServerPlayer can rally; every other source is ignored.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        if (!player.getPersistentData().m_128471_(ARMED)) return;
        LivingEntity target = event.getEntity();
        // Strikes on the player's own side (self, own empire villagers, own pets) never rally.
        if (target == player || !target.m_6084_() || isOwnSide(player, target)) return;
        // Repeat strikes on the last rallied target stay manual.
        if (player.getPersistentData().m_128403_(LAST_TARGET)
                && player.getPersistentData().m_128342_(LAST_TARGET).equals(target.m_20148_())) return;
        dispatch(player, target);
    }

    /** Fields the whole nearby army against the target. */
    public static void dispatch(ServerPlayer player, LivingEntity target) {
        // This is rechecked here because dispatch is public and may be called without going
        // through onLeaderStrike.
        if (isOwnSide(player, target)) return;
        String owner = player.m_20148_().toString();
        // Units must be alive, not babies, and have an empire owner equal to the player's UUID
        // string. They are searched within UNIT_RANGE of the player's box in every direction.
        List<VillagerEntityMCA> units = new ArrayList<>(player.m_284548_().m_6443_(
                VillagerEntityMCA.class, player.m_20191_().m_82400_(UNIT_RANGE),
                v -> v.m_6084_() && !v.m_6162_()
                        && owner.equals(((DragonRaceHolder) v).dragonMca$getEmpireOwner())));
        if (units.isEmpty()) {
            player.m_213846_(Component.m_237113_("No empire units nearby to attack."));
            return;
        }
        // The target is recorded before any engage, even if engage later skips some units.
        player.getPersistentData().m_128362_(LAST_TARGET, target.m_20148_());
        // Strongest first, so units.get(0) is the champion.
        units.sort(Comparator
                .comparingDouble(EmpireAttack::strength).reversed());

        List<LivingEntity> enemies = enemyGroup(player, target);
        VillagerEntityMCA champion = units.get(0);
        engage(champion, target);
        // enemies always starts with the target, so a size of 1 means a lone target. Only the
        // champion engages, and the other units are left as they were.
        if (enemies.size() <= 1) {
            player.m_213846_(Component.m_237113_(champion.m_7755_().getString()
                    + " (" + NpcForms.rankName(champion) + ") engages " + target.m_7755_().getString() + "!"));
            return;
        }
        // One dedicated opponent per unit while they last, then round-robin over the group.
        List<LivingEntity> others = enemies.stream().filter(e -> e != target).toList();
        // Example: with 5 units and enemies [T, A, B], others is [A, B]. Unit 1 gets A, unit 2
        // gets B, unit 3 gets enemies.get(2 % 3) = B, and unit 4 gets enemies.get(3 % 3) = T.
        for (int i = 1; i < units.size(); i++) {
            LivingEntity assigned = i - 1 < others.size()
                    ? others.get(i - 1) : enemies.get((i - 1) % enemies.size());
            engage(units.get(i), assigned);
        }
        player.m_213846_(Component.m_237113_(champion.m_7755_().getString()
                + " engages " + target.m_7755_().getString() + " - " + enemies.size()
                + " enemies, " + (units.size() - 1) + " unit(s) assisting!"));
    }

    /** Aims a unit at one foe: stops its ki, lands it and sets the target. */
    private static void engage(VillagerEntityMCA unit, LivingEntity target) {
        // Never against a member of its own empire.
        if (isEmpireMember(unit, target)) return;
        NpcKi.stop(unit);
        NpcFlight.land(unit);
        unit.m_6710_(target);
    }

    /** Rank comes first, then battle power, then max health. */
    private static double strength(VillagerEntityMCA unit) {
        // Rank is capped at the rank count and weighted by 1000, power by 10, plus max health.
        // Rank 3, power 40 and health 20 give 3000 + 400 + 20 = 3420. Rank decides only while
        // power * 10 + health stays under 1000.
        return Math.min(((DragonRaceHolder) unit).dragonMca$getRank(), NpcForms.rankCount(unit)) * 1000.0
                + NpcTraining.power(unit) * 10.0 + unit.m_21233_();
    }

    /** The primary target plus every enemy close enough to count as part of the fight. */
    private static List<LivingEntity> enemyGroup(ServerPlayer player, LivingEntity target) {
        List<LivingEntity> group = new ArrayList<>();
        group.add(target);
        // A target that is not an MCA villager has a blank empire, so the empire checks below
        // never match for it.
        String targetEmpire = target instanceof VillagerEntityMCA mca
                ? ((DragonRaceHolder) mca).dragonMca$getEmpireOwner() : "";
        UUID targetPlayer = target instanceof Player pl ? pl.m_20148_() : null;
        // The group is searched around the target, not the player. Anything on the player's side
        // is excluded before the ally rules run.
        for (LivingEntity other : target.m_9236_().m_6443_(LivingEntity.class,
                target.m_20191_().m_82400_(GROUP_RANGE),
                e -> e != target && e.m_6084_() && !isOwnSide(player, e))) {
            boolean ally = false;
            if (target instanceof Enemy && other instanceof Enemy) ally = true;
            // Fellow empire members of the target side fight too...
            if (!targetEmpire.isBlank()
                    && other instanceof VillagerEntityMCA memberMca
                    && targetEmpire.equals(((DragonRaceHolder) memberMca).dragonMca$getEmpireOwner())) ally = true;
            // ...and so do villagers of the target player's empire, and the target empire's owner.
            if (targetPlayer != null && other instanceof VillagerEntityMCA playerOwnedMca
                    && targetPlayer.toString().equals(((DragonRaceHolder) playerOwnedMca).dragonMca$getEmpireOwner())) ally = true;
            if (!targetEmpire.isBlank() && other instanceof Player ownerPlayer
                    && targetEmpire.equals(ownerPlayer.m_20148_().toString())) ally = true;
            // Mobs already targeting the player's side are in.
            if (other instanceof Mob mob && mob.m_5448_() != null
                    && isOwnSide(player, mob.m_5448_())) ally = true;
            // Guards near a targeted villager join its side.
            if (target instanceof VillagerEntityMCA && other instanceof VillagerEntityMCA guardMca
                    && guardMca.isGuard()) ally = true;
            // Each nearby entity is added at most once, after the target, in query order.
            if (ally) group.add(other);
        }
        return group;
    }

    /** True when the entity belongs to the player's side (self, empire villagers, pets). */
    private static boolean isOwnSide(ServerPlayer player, LivingEntity entity) {
        if (entity == player) return true;
        if (entity instanceof VillagerEntityMCA villager
                && player.m_20148_().toString().equals(((DragonRaceHolder) villager).dragonMca$getEmpireOwner())) return true;
        // Pets count only when their owner UUID equals the player's.
        return entity instanceof TamableAnimal pet && player.m_20148_().equals(pet.m_21805_());
    }

    private static boolean isEmpireMember(VillagerEntityMCA unit, LivingEntity target) {
        String owner = ((DragonRaceHolder) unit).dragonMca$getEmpireOwner();
        if (target instanceof Player player) {
            return owner.equals(player.m_20148_().toString());
        }
        return target instanceof VillagerEntityMCA villager
                && owner.equals(((DragonRaceHolder) villager).dragonMca$getEmpireOwner());
    }

}
