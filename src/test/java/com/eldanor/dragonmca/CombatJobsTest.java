/*
 * Checks villager combat end to end: each test starts a fresh game, spawns villagers and zombies
 * through the helpers below, sets race, rank, owner and prefixed persistent-data keys, then
 * advances the level with game.tick and reads health, held item, position, target and brain
 * activity. The helpers fix the inputs, so fighter's seeded random source makes rolls repeatable
 * and zombie's zeroed attribute makes expected health plain arithmetic. Inside a test, order
 * matters: a target or hit is set before the tick that makes the villager act, and each assertion
 * reads state after an exact tick count.
 */
package com.eldanor.dragonmca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.init.entities.ki.AbstractKiProjectile;
import com.dragonminez.common.stats.StatsCapability;
import com.eldanor.dragonmca.race.DragonRace;
import com.eldanor.dragonmca.race.DragonRaceHolder;

import forge.net.conczin.mca.entity.EntitiesMCA;
import forge.net.conczin.mca.entity.VillagerEntityMCA;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Jobs 4 to 7: melee and ki combat, eating, guards and owner defence, fleeing; all driven by the level's tick and hurt. */
class CombatJobsTest {
    /**
     * Joined to each persistent-data key the tests read or write; a key without it is a different
     * entry in the tag and would not reach the code under test.
     */
    private static final String MOD = "dragon_mca_compat:";

    /**
     * The cast works only because the villager class implements DragonRaceHolder; otherwise a
     * ClassCastException fails the test at once.
     */
    private static DragonRaceHolder dmz(Entity villager) {
        return (DragonRaceHolder) villager;
    }

    /**
     * Every MOD-prefixed key lives in this tag, so writing one before a tick is how a test feeds
     * the combat code its inputs.
     */
    private static CompoundTag data(Entity entity) {
        return entity.getPersistentData();
    }

    /** An adult villager of the race; its RandomSource is seeded so meal time, strike pick and form roll are fixed. */
    private static VillagerEntityMCA fighter(StandInGame game, DragonRace race, double x, double z) {
        VillagerEntityMCA villager = game.villager(false, x, 64, z);
        dmz(villager).dragonMca$setRace(race);
        // Written false explicitly so every fighter starts non-tough; job 7 sets it true on the
        // one villager that must not flee.
        data(villager).m_128379_(MOD + "tough_npc", false);
        villager.m_217043_().m_188584_(7L);
        return villager;
    }

    /** A zombie without armour, so a strike lowers its health by the full damage. */
    private static Zombie zombie(StandInGame game, double x, double z) {
        Zombie zombie = game.zombie(x, z);
        zombie.m_21051_(Attributes.f_22284_).m_22100_(0.0D);
        return zombie;
    }

    private static List<AbstractKiProjectile> kiBlasts(StandInGame game) {
        List<AbstractKiProjectile> out = new ArrayList<>();
        // Scans all entities in the level on each call, so the list holds ki projectiles of any
        // owner, not just one villager's.
        game.level.m_8583_().forEach(e -> { if (e instanceof AbstractKiProjectile ki) out.add(ki); });
        return out;
    }

    private static String profession(VillagerEntityMCA villager) {
        // Yields the registry key as namespace:path text, the form compared with
        // "dragon_mca_compat:guard" and "minecraft:farmer".
        return BuiltInRegistries.f_256735_.m_7981_(villager.getProfession()).toString();
    }

    @Test
    void job4_villagerStrikesAZombieByItsWeaponAndWaitsItsCooldown() {
        StandInGame game = StandInGame.start();
        Item[] weapons = {Items.f_41852_, Items.f_42383_, Items.f_42386_};
        // Worked case for the second weapon: 3 + 5 + 2 = 10, so one strike takes the zombie from
        // 20 to 10 and a second to 0.
        float[] damage = {3 + 2, 3 + 5 + 2, 3 + 8 + 2}; // 3 + weapon modifier + STR 4 * 0.5
        String[] animation = {"combat\\.(one_handed_(punch|uppercut)|gutkick|lowkick)_.*",
                "combat\\.one_handed_(slash|stab)_.*", "combat\\.(one_handed_slam|two_handed_slash_vertical_.*)"};
        // Checked against melee_ready_at as the current game time plus this value, so the strike
        // must land on the tick just run.
        int[] cooldown = {14, 12, 20};
        // Villagers sit 40 blocks apart on z so the fights stay separate; earlier ones keep acting
        // on later ticks of the shared game.
        for (int i = 0; i < 3; i++) {
            VillagerEntityMCA villager = fighter(game, DragonRace.HUMAN, 0, i * 40);
            villager.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(weapons[i]));
            data(villager).m_128405_(MOD + "train_str", 4);
            Zombie zombie = zombie(game, 2, i * 40);
            villager.m_6710_(zombie);
            game.tick(1);
            assertEquals(20.0F - damage[i], zombie.m_21223_(), 1.0E-4F, "weapon " + weapons[i]);
            assertEquals("", dmz(villager).dragonMca$getDmzForm(), "no form below rank tier 3");
            String played = dmz(villager).dragonMca$getCombatAnimation();
            assertTrue(played.matches(animation[i]), played);
            // Animation length is 12 ticks bare-handed and 14 with either weapon, unrelated to the
            // cooldowns above.
            assertEquals(i == 0 ? 12 : 14, dmz(villager).dragonMca$getCombatAnimationTicks());
            assertEquals(game.level.m_46467_() + cooldown[i], data(villager).m_128454_(MOD + "melee_ready_at"));
            // Only the second weapon checks the wait: 11 more ticks leave health at 10, and the
            // 12th brings the second strike, 20 - 2 * 10 = 0.
            if (i == 1) {
                game.tick(cooldown[i] - 1);
                assertEquals(20.0F - damage[i], zombie.m_21223_(), 1.0E-4F, "no strike before melee_ready_at");
                game.tick(1);
                assertEquals(20.0F - 2 * damage[i], zombie.m_21223_(), 1.0E-4F);
            }
        }
        // A zombie further off is chased: the villager walks toward it.
        VillagerEntityMCA chaser = fighter(game, DragonRace.HUMAN, 0, 200);
        // At 3.5 blocks, further off than the 2 used above, the villager moves rather than
        // strikes, and one tick takes it past x = 0.5.
        chaser.m_6710_(zombie(game, 3.5, 200));
        game.tick(1);
        assertTrue(chaser.m_20185_() > 0.5D, "chased to x=" + chaser.m_20185_());
    }

    @Test
    void job4_unitLoadedFromDiskStillStrikesBackAtAZombie() {
        StandInGame game = StandInGame.start();
        VillagerEntityMCA saved = game.unit(game.join("Owner"), 0, 0);
        data(saved).m_128379_(MOD + "empire_command_only", true); // hired, no order given
        VillagerEntityMCA unit = EntitiesMCA.MALE_VILLAGER.get().m_20615_(game.level);
        // The unit is rebuilt only from saved NBT, so just state that survives serialisation
        // carries over; the original is then removed so one copy acts.
        unit.m_20258_(saved.m_20240_(new CompoundTag()));
        saved.m_146870_();
        game.level.m_143327_(Stream.of(unit)); // read back from disk, as a chunk load does
        game.tick(1); // HurtByTargetGoal skips a hit taken at tick count 0, as vanilla's does
        Zombie zombie = zombie(game, 2, 0);
        // The hit comes after the first tick, so the next tick must turn it into the unit's
        // target.
        zombie.m_7327_(unit);
        game.tick(1);
        assertSame(zombie, unit.m_5448_());
    }

    @Test
    void job4_kiBlastAtRangeIsAddedToTheLevelAndCostsTwentyKi() {
        StandInGame game = StandInGame.start();
        VillagerEntityMCA villager = fighter(game, DragonRace.SAIYAN, 0, 0);
        Zombie zombie = zombie(game, 10, 0);
        zombie.m_20331_(true);
        villager.m_6710_(zombie);
        // The ki interval is 55 ticks: loop over one interval, keeping the zombie 10 blocks off.
        for (int t = 0; t < 56 && kiBlasts(game).isEmpty(); t++) {
            // Re-placed every tick from the villager's current position, since the villager may
            // move while targeting.
            zombie.m_6034_(villager.m_20185_() + 10, 64, villager.m_20189_());
            game.tick(1);
        }
        List<AbstractKiProjectile> blasts = kiBlasts(game);
        assertEquals(1, blasts.size());
        assertSame(villager, blasts.get(0).getOwner());
        // Exactly one blast, so one deduction: 100 - 20 = 80.
        assertEquals(80.0F, data(villager).m_128457_(MOD + "ki"), 1.0E-4F);
        assertTrue(dmz(villager).dragonMca$getCombatAnimation().startsWith("ki."));
    }

    @Test
    void job4_topRankUnitRollsOneFormPerBattleThatDividesDamageAndClearsAfterTheFight() {
        StandInGame game = StandInGame.start();
        VillagerEntityMCA unit = fighter(game, DragonRace.SAIYAN, 0, 0);
        dmz(unit).dragonMca$setEmpireOwner(UUID.randomUUID().toString());
        dmz(unit).dragonMca$setRank(6); // tier 6 of the 6 default ranks
        Zombie zombie = zombie(game, 2, 0);
        // Raised to 500 before health is set to 500, so the strike below never kills and expected
        // health counts down from 500.
        zombie.m_21051_(Attributes.f_22276_).m_22100_(500.0D);
        zombie.m_21153_(500.0F);
        unit.m_6710_(zombie);
        game.tick(1);
        String form = dmz(unit).dragonMca$getDmzForm();
        String stack = dmz(unit).dragonMca$getDmzStackForm();
        assertFalse(form.isEmpty(), "seeded roll gives a form at tier 6");
        // The form text is group/name: the first part picks the saiyan form group and the second
        // the form whose multipliers are read.
        String[] f = form.split("/");
        FormConfig.FormData data = ConfigManager.getFormGroup("saiyan", f[0]).getForm(f[1]);
        double strength = data.getStrMultiplier(), defense = data.getDefMultiplier();
        // A stack form is optional; when present its multipliers compound onto the base form's.
        if (!stack.isEmpty()) {
            data = ConfigManager.getStackFormGroup(stack.split("/")[0]).getForm(stack.split("/")[1]);
            strength *= data.getStrMultiplier();
            defense *= data.getDefMultiplier();
        }
        // 3 is job 4's bare-hand damage without the STR bonus; with a strength multiplier of 2 the
        // zombie drops to 494, and any multiplier above 8 counts as 8, giving 476.
        assertEquals(500.0F - 3.0F * (float) Math.min(8.0D, strength), zombie.m_21223_(), 1.0E-3F);

        float before = unit.m_21223_();
        zombie.m_7327_(unit); // 3 damage, through LivingHurtEvent
        // Incoming damage is divided by the defense multiplier, capped at 8: at 2 the unit loses
        // 1.5 of the 3.
        assertEquals(before - 3.0F / (float) Math.min(8.0D, defense), unit.m_21223_(), 1.0E-3F);
        game.tick(60);
        assertEquals(form, dmz(unit).dragonMca$getDmzForm(), "rolled once per battle");

        // After the zombie is gone the form holds through 200 ticks and is cleared by the 202nd,
        // so the reset falls between those two ticks.
        zombie.m_146870_();
        game.tick(200);
        assertEquals(form, dmz(unit).dragonMca$getDmzForm());
        game.tick(2);
        assertEquals("", dmz(unit).dragonMca$getDmzForm());
        assertEquals("", dmz(unit).dragonMca$getDmzStackForm());
    }

    @Test
    void kiRunsLowThenChargesAndStopsWhenTheTargetComesClose() {
        StandInGame game = StandInGame.start();
        VillagerEntityMCA villager = fighter(game, DragonRace.HUMAN, 0, 0);
        Zombie zombie = zombie(game, 10, 0);
        zombie.m_20331_(true);
        villager.m_6710_(zombie);
        // Below the quarter, so the villager charges instead of firing even though a target is
        // set.
        data(villager).m_128350_(MOD + "ki", 10.0F); // below a quarter of 100
        game.tick(2);
        assertTrue(data(villager).m_128471_(MOD + "ki_charging"));
        // Exact equality: no movement at all is allowed while charging.
        assertEquals(0.0D, villager.m_20185_(), 1.0E-9D, "stands still while charging");
        assertEquals("base.ki_charge", dmz(villager).dragonMca$getCombatAnimation());
        assertTrue(data(villager).m_128457_(MOD + "ki") > 10.0F);
        assertTrue(kiBlasts(game).isEmpty());

        // Moving the target to 2 blocks is enough to end charging on the very next tick.
        zombie.m_6034_(2, 64, 0);
        game.tick(1);
        assertFalse(data(villager).m_128471_(MOD + "ki_charging"));
    }

    @Test
    void job5_hurtVillagersEatBreadOrOneGoldenAppleInBattle() {
        StandInGame game = StandInGame.start();
        VillagerEntityMCA idle = fighter(game, DragonRace.HUMAN, 0, 0);
        idle.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42383_));
        // Half health with no target takes the idle path, which picks bread; the weapon is held
        // again once eating ends.
        idle.m_21153_(10.0F);

        VillagerEntityMCA fighting = fighter(game, DragonRace.HUMAN, 0, 40);
        Zombie zombie = zombie(game, 2, 40);
        zombie.m_20331_(true);
        fighting.m_6710_(zombie);
        fighting.m_21153_(6.0F); // 30 % of 20

        game.tick(1);
        // The first tick swaps the weapon for food and starts using it; the fighter at 30 % health
        // gets the golden apple instead.
        assertSame(Items.f_42406_, idle.m_21205_().m_41720_());
        assertTrue(idle.m_6117_());
        assertSame(Items.f_42436_, fighting.m_21205_().m_41720_());
        // Eating takes effect on the 37th tick: unchanged after 36, then bread heals 3, 10 to 13,
        // and the weapon returns.
        game.tick(35);
        assertEquals(10.0F, idle.m_21223_(), 1.0E-4F);
        game.tick(1);
        assertEquals(13.0F, idle.m_21223_(), 1.0E-4F);
        assertSame(Items.f_42383_, idle.m_21205_().m_41720_());
        assertEquals(6.0F + 8.0F + 1.0F, fighting.m_21223_(), 1.0E-4F); // apple, then regeneration II's first pulse
        assertEquals(4.0F, fighting.m_6103_(), 1.0E-4F);
        assertTrue(fighting.m_21023_(MobEffects.f_19605_));

        // Back at 5 health in the same battle; the loop ticks until something is held or 240 ticks
        // pass, and the snack must be bread.
        fighting.m_21153_(5.0F);
        for (int t = 0; t < 240 && fighting.m_21205_().m_41619_(); t++) game.tick(1);
        assertSame(Items.f_42406_, fighting.m_21205_().m_41720_(), "one golden apple per battle");
    }

    @Test
    void job5_dailyMealIsBreadThenWaterForAdultsWaterForNamekiansMilkForBabies() {
        StandInGame game = StandInGame.start();
        game.level.m_8615_(23_990L); // late in the day: any meal time drawn for day 0 is due
        VillagerEntityMCA adult = fighter(game, DragonRace.HUMAN, 0, 0);
        adult.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42386_));
        VillagerEntityMCA namekian = fighter(game, DragonRace.NAMEKIAN, 0, 10);
        VillagerEntityMCA baby = fighter(game, DragonRace.HUMAN, 0, 20);
        // With age -24 000 this villager counts as a baby for the meal pick, which gives it milk.
        baby.m_146762_(-24_000);
        game.tick(1);
        assertSame(Items.f_42406_, adult.m_21205_().m_41720_());
        assertSame(Items.f_42589_, namekian.m_21205_().m_41720_());
        assertSame(Items.f_42455_, baby.m_21205_().m_41720_());
        // Each meal step lasts 36 ticks: the adult drinks water after bread, then gets its weapon
        // back; the namekian and baby end empty-handed.
        game.tick(36);
        assertSame(Items.f_42589_, adult.m_21205_().m_41720_());
        assertTrue(namekian.m_21205_().m_41619_());
        assertTrue(baby.m_21205_().m_41619_());
        game.tick(36);
        assertSame(Items.f_42386_, adult.m_21205_().m_41720_());

        // A meal that falls due while a hurt villager eats a battle snack waits for it: the weapon comes back.
        VillagerEntityMCA hurt = fighter(game, DragonRace.HUMAN, 0, 30);
        hurt.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42383_));
        hurt.m_21153_(10.0F);
        // The meal is set for day 1 at 5 ticks past the current time of day, e.g. a day time of 24
        // 063 gives 63 + 5 = 68, so it falls due while the snack is eaten.
        data(hurt).m_128356_(MOD + "bread_day", 1L);
        data(hurt).m_128405_(MOD + "bread_time", (int) (game.level.m_46468_() % 24_000L) + 5);
        game.tick(1);
        assertSame(Items.f_42406_, hurt.m_21205_().m_41720_(), "the battle snack");
        // 120 ticks cover the snack and the delayed meal, after which the weapon must be held
        // again.
        game.tick(120);
        assertSame(Items.f_42383_, hurt.m_21205_().m_41720_());
    }

    @Test
    void job6_civilianHitByAZombieGuardsUntilTheFightIsOver() {
        StandInGame game = StandInGame.start();
        VillagerEntityMCA farmer = fighter(game, DragonRace.HUMAN, 0, 0);
        farmer.setProfession(VillagerProfession.f_35590_);
        Zombie zombie = zombie(game, 2, 0);
        // No tick runs between the hit and the checks, so the switch to guard, the saved
        // profession and the target all happen inside the hurt handling.
        zombie.m_7327_(farmer);
        assertEquals("dragon_mca_compat:guard", profession(farmer));
        assertEquals("minecraft:farmer", data(farmer).m_128461_(DmzGuard.PREVIOUS));
        assertSame(zombie, farmer.m_5448_());

        zombie.m_146870_();
        // One tick after the zombie is removed restores the saved profession and clears the
        // temporary flag.
        game.tick(1);
        assertEquals("minecraft:farmer", profession(farmer));
        assertFalse(data(farmer).m_128471_(MOD + "temporary_guard"));
    }

    @Test
    void guardDutyBraveryAndPanic() {
        StandInGame game = StandInGame.start();
        VillagerEntityMCA guard = fighter(game, DragonRace.HUMAN, 0, 0);
        DmzGuard.assign(guard);
        // Overwriting the assigned guard's profession checks that the next tick puts guard back.
        guard.setProfession(VillagerProfession.f_35590_); // replaced by someone else
        VillagerEntityMCA brave = fighter(game, DragonRace.HUMAN, 0, 20);
        dmz(brave).dragonMca$setEmpireOwner(UUID.randomUUID().toString());
        // A memory built from a damage source; the tick must erase it for the villager with an
        // empire owner.
        brave.m_6274_().m_21879_(MemoryModuleType.f_26381_, brave.m_269291_().m_269264_());
        VillagerEntityMCA civilian = fighter(game, DragonRace.HUMAN, 0, 40);
        // An invulnerable zombie 5 blocks from each of the two villagers triggers the panic check
        // without being killed.
        for (VillagerEntityMCA v : List.of(brave, civilian)) zombie(game, 5, v.m_20189_()).m_20331_(true);
        game.tick(1);
        assertEquals("dragon_mca_compat:guard", profession(guard));
        assertFalse(brave.m_6274_().m_21874_(MemoryModuleType.f_26381_));
        assertFalse(brave.m_6274_().m_21954_(Activity.f_37984_), "a brave villager never panics");
        assertTrue(civilian.m_6274_().m_21954_(Activity.f_37984_), "a civilian near a zombie panics");
    }

    @Test
    void job6_ownersHitClearsTheTargetAndUnitsDefendTheOwnerButNotTheirBoss() {
        StandInGame game = StandInGame.start();
        ServerPlayer owner = game.join("Owner");
        ServerPlayer boss = game.join("Boss");
        String ownerId = owner.m_20148_().toString();
        VillagerEntityMCA unit = fighter(game, DragonRace.HUMAN, 3, 0);
        dmz(unit).dragonMca$setEmpireOwner(ownerId);
        Zombie zombie = zombie(game, 6, 0);
        zombie.m_20331_(true);
        unit.m_6710_(zombie);
        // The owner's hit clears the target at once and the next tick must not set it again.
        unit.m_6469_(unit.m_269291_().m_269075_(owner), 1.0F);
        assertNull(unit.m_5448_());
        game.tick(1);
        assertNull(unit.m_5448_(), "the owner is never taken as target");

        VillagerEntityMCA defender = fighter(game, DragonRace.HUMAN, 0, 3);
        dmz(defender).dragonMca$setEmpireOwner(ownerId);
        // Only this villager defends the owner; its boss is recorded so the boss's attack on the
        // owner is ignored.
        data(defender).m_128379_(MOD + "empire_defend_owner", true);
        data(defender).m_128359_(MOD + "empire_boss", boss.m_20148_().toString());
        owner.m_6469_(owner.m_269291_().m_269075_(boss), 1.0F);
        assertNull(defender.m_5448_(), "never its own boss");
        // A zombie hitting the owner sets the defender's target synchronously, with no tick, while
        // the plain unit stays without a target.
        zombie.m_7327_(owner);
        assertSame(zombie, defender.m_5448_());
        assertNull(unit.m_5448_(), "a unit neither defending nor following stays out");
    }

    @Test
    void job7_villagersFleeAPlayerOfBadAlignmentButToughBabiesAndOwnUnitsDoNot() {
        StandInGame game = StandInGame.start();
        ServerPlayer player = game.join("Villain");
        // Each villager starts 5 blocks from the player along one axis, so exact equality below
        // means it never moved.
        player.m_6034_(0.5D, 64.0D, 0.5D);
        player.getCapability(StatsCapability.INSTANCE).ifPresent(s -> s.getResources().setAlignment(0));
        VillagerEntityMCA coward = fighter(game, DragonRace.HUMAN, 5, 0);
        VillagerEntityMCA tough = fighter(game, DragonRace.HUMAN, 0, 5);
        data(tough).m_128379_(MOD + "tough_npc", true);
        VillagerEntityMCA baby = fighter(game, DragonRace.HUMAN, 0, -5);
        baby.m_146762_(-24_000);
        VillagerEntityMCA unit = fighter(game, DragonRace.HUMAN, -5, 0);
        dmz(unit).dragonMca$setEmpireOwner(player.m_20148_().toString());
        // The flee chance is 90 %, rolled every 20 ticks: ten rolls.
        game.tick(200);
        // Beyond x = 12 means the coward moved more than 7 blocks away from its start at 5.
        assertTrue(coward.m_20185_() > 12.0D, "fled to x=" + coward.m_20185_());
        assertEquals(5.0D, tough.m_20189_(), 1.0E-9D);
        assertEquals(-5.0D, baby.m_20189_(), 1.0E-9D);
        assertEquals(-5.0D, unit.m_20185_(), 1.0E-9D);

        // Good alignment but -40 hearts with this villager: it flees too; one with no bad memory stays.
        player.getCapability(StatsCapability.INSTANCE).ifPresent(s -> s.getResources().setAlignment(100));
        VillagerEntityMCA wronged = fighter(game, DragonRace.HUMAN, 0.5, 5.5);
        wronged.getVillagerBrain().getMemoriesForPlayer(player).setHearts(-40);
        VillagerEntityMCA liked = fighter(game, DragonRace.HUMAN, 0.5, -5.5);
        game.tick(200);
        assertTrue(wronged.m_20189_() > 12.0D, "fled to z=" + wronged.m_20189_());
        assertEquals(-5.5D, liked.m_20189_(), 1.0E-9D);
    }
}
