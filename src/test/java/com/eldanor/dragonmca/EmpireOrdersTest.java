/*
 * Tests the empire orders a player sends from the Empires screen opened with key O. Each test
 * presses labelled buttons and then ticks the game to watch MCA villager units hired with
 * game.unit. Each order is checked through its chat reply, the unit's MCA move state and the
 * dragon_mca_compat flags in the unit's persistent data. After ticks, a test may also check the
 * unit's position, target, mount or trained stats. Later tests cover the Train screen's minutes
 * box, pillage with fire, and the armed Attack order that answers the player's next hit. The last
 * test covers quest rules: the player's hits on units, kills by units, and TPS shared with units
 * that fought.
 */
package com.eldanor.dragonmca;

import static com.eldanor.dragonmca.StandInGame.becomeLocalPlayer;
import static com.eldanor.dragonmca.StandInGame.lastChat;
import static com.eldanor.dragonmca.StandInGame.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dragonminez.common.events.DMZEvent;
import com.dragonminez.common.init.MainEntities;
import com.dragonminez.common.init.entities.SpacePodEntity;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;

import forge.net.conczin.mca.entity.VillagerEntityMCA;
import forge.net.conczin.mca.entity.ai.MoveState;

import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;

/** Jobs 18-22 and 24: orders sent from the Empires screen (key O) and what the units do tick by tick. */
class EmpireOrdersTest {

    /** The integrated client's local player is the joined boss; key O opens the Empires screen. */
    private static Screen openEmpires(ServerPlayer boss) {
        Minecraft mc = Minecraft.m_91087_();
        // The player becomes the client's local player before the key, so the screen's orders are
        // sent for him.
        becomeLocalPlayer(boss);
        mc.pressKey(79);
        mc.m_91398_();
        return mc.f_91080_;
    }

    @Test
    void followFromTheEmpiresScreenWalksUnitsToTheLeaderAndStopsNear() {
        StandInGame game = StandInGame.start();
        ServerPlayer boss = game.join("Boss");
        boss.m_6034_(0, 64, 0);
        VillagerEntityMCA a = game.unit(boss, 20, 0);
        // Unit a starts 20 blocks east of the boss at the origin and b 15 blocks north.
        VillagerEntityMCA b = game.unit(boss, 0, -15);
        openEmpires(boss);
        press("Follow");
        assertEquals("Empire order: Follow", lastChat(boss));
        assertEquals(MoveState.FOLLOW, a.getVillagerBrain().getMoveState());
        assertTrue(flag(a, "empire_follow"));
        game.tick(200);
        // After 200 ticks each unit has walked in and stopped 3.3 to 4.1 blocks from the boss.
        for (VillagerEntityMCA u : new VillagerEntityMCA[]{a, b}) assertEquals(3.7, u.m_20270_(boss), 0.4, "stops within 4 blocks");
    }

    private static boolean flag(VillagerEntityMCA v, String key) {
        // Reads a boolean under the mod's namespace; an absent key reads false.
        return v.getPersistentData().m_128471_("dragon_mca_compat:" + key);
    }

    @Test
    void eachOrderSetsItsFlagsMoveStateAndGuardRoleAndAnUnknownOrderChangesNothing() {
        StandInGame game = StandInGame.start();
        ServerPlayer boss = game.join("Boss");
        VillagerEntityMCA v = game.unit(boss, 3, 0);
        openEmpires(boss);
        // label -> move state, then the flags follow, wander, defend_owner, retreat, gather
        Object[][] orders = {
                {"Hold", MoveState.STAY, "00000"}, {"Defend", MoveState.STAY, "00100"},
                {"Retreat", MoveState.STAY, "00010"}, {"Wander", MoveState.MOVE, "01000"},
                {"Gather", MoveState.STAY, "00001"}, {"Rally", MoveState.FOLLOW, "10000"}};
        // Each row is the label, the move state it sets, and five digits for follow, wander,
        // defend_owner, retreat and gather. For example 00100 for Defend means only
        // empire_defend_owner is set.
        for (Object[] o : orders) {
            press((String) o[0]);
            assertEquals("Empire order: " + o[0], lastChat(boss));
            assertEquals(o[1], v.getVillagerBrain().getMoveState(), (String) o[0]);
            // Builds the digit string in the table's flag order, one 0 or 1 per key.
            String flags = "";
            for (String key : new String[]{"empire_follow", "empire_wander", "empire_defend_owner", "empire_retreat", "empire_gather"})
                flags += flag(v, key) ? "1" : "0";
            assertEquals(o[2], flags, (String) o[0]);
            // Only Defend makes the unit a DMZ guard, and the next order in the table clears it
            // again.
            assertEquals(o[0].equals("Defend"), DmzGuard.isDmzGuard(v), (String) o[0]);
        }
        // An unknown order sends no message and leaves the last one, Rally (FOLLOW and the follow
        // flag), in place.
        int said = boss.messages.size();
        EmpireNetwork.command("DANCE");
        assertEquals(said, boss.messages.size());
        assertEquals(MoveState.FOLLOW, v.getVillagerBrain().getMoveState());
        assertTrue(flag(v, "empire_follow"));
    }

    @Test
    void retreatWalksHomeOrToTheLeaderDroppingTargetsAndGatherWalksToTheFiveWideGrid() {
        StandInGame game = StandInGame.start();
        ServerPlayer boss = game.join("Boss");
        boss.m_6034_(0, 64, 0);
        VillagerEntityMCA homed = game.unit(boss, 10, 10);
        VillagerEntityMCA homeless = game.unit(boss, -12, 0);
        game.tick(1); // hired units drop their old home on their first tick; a later one (a camp bed) stays
        // Home is set to (20, 64, 20) in the overworld after the first tick, so it is not dropped.
        homed.m_6274_().m_21879_(MemoryModuleType.f_26359_, GlobalPos.m_122643_(Level.f_46428_, new BlockPos(20, 64, 20)));
        // The homeless unit targets a zombie, which Retreat must clear.
        homeless.m_6710_(game.zombie(-20, 0));
        openEmpires(boss);
        press("Retreat");
        game.tick(100);
        assertNull(homeless.m_5448_());
        // The homed unit ends within 1.5 of its home block's centre, and the homeless one within
        // 1.5 of the boss.
        assertTrue(homed.m_20275_(20.5, 64, 20.5) <= 1.5, "at home");
        assertTrue(homeless.m_20270_(boss) <= 1.5, "at the leader");

        boss.m_146922_(90); // facing west (-x): the grid rows run along z
        press("Gather");
        game.tick(100);
        VillagerEntityMCA[] units = {homed, homeless};
        for (int i = 0; i < 2; i++) {
            // Slot i's z is (i - 2) * 1.25, so slot 0 stands at -2.5 and slot 1 at -1.25. Both
            // stand at x -3, three blocks ahead of the boss, who faces west.
            double right = (i - 2) * 1.25;
            assertEquals(-3.0, units[i].m_20185_(), 0.4, "slot " + i);
            assertEquals(right, units[i].m_20189_(), 0.4, "slot " + i);
            // Each unit turns to the boss's yaw of 90.
            assertEquals(90, units[i].m_146908_(), 0.01);
        }
    }

    @Test
    void followersCrossDimensionsWithTheLeaderAndRideTheirOwnPodBehindHim() {
        StandInGame game = StandInGame.start();
        ServerPlayer boss = game.join("Boss");
        VillagerEntityMCA v = game.unit(boss, 3, 0);
        openEmpires(boss);
        press("Follow");
        SpacePodEntity bossPod = MainEntities.SPACE_POD.get().m_20615_(game.level);
        game.level.m_7967_(bossPod);
        // The boss mounts a pod; after one tick the following unit rides a pod of its own, not the
        // boss's.
        boss.m_7998_(bossPod, true);
        game.tick(1);
        assertTrue(v.m_20202_() instanceof SpacePodEntity, "follower rides a pod");
        SpacePodEntity pod = (SpacePodEntity) v.m_20202_();
        assertNotSame(bossPod, pod);
        // When the boss dismounts, within 40 ticks the unit is off and its pod is removed.
        boss.m_8127_();
        game.tick(40);
        assertNull(v.m_20202_());
        assertTrue(pod.m_213877_(), "the unit's pod is removed when the owner leaves his");

        SpacePodEntity saved = MainEntities.SPACE_POD.get().m_20615_(game.level);
        // The empire_pod marker is set before saving, so the copy carries it.
        pod.getPersistentData().m_128379_("dragon_mca_compat:empire_pod", true);
        saved.m_20258_(pod.m_20240_(new net.minecraft.nbt.CompoundTag()));
        // An empire pod read back with no rider is not kept, so the level cannot find it by UUID.
        game.level.m_143327_(Stream.of(saved)); // an empty empire pod read back from disk
        assertNull(game.level.m_8791_(saved.m_20148_()));

        var nether = game.server.m_129880_(Level.f_46429_);
        // The boss is teleported to (40, 70, 40) in the Nether.
        boss.m_264318_(nether, 40, 70, 40, Set.of(), 0, 0);
        var moved = nether.m_8791_(v.m_20148_()); // the dimension change copies the entity, as vanilla does
        assertTrue(v.m_213877_() && moved instanceof VillagerEntityMCA);
        // The copied unit arrives within 8 blocks of the boss.
        assertTrue(moved.m_20270_(boss) <= 8, "pulled near the leader");
    }

    @Test
    void lineFormationPutsUnitsInARowThreeAheadOfThePlayerAndTheyWalkThere() {
        StandInGame game = StandInGame.start();
        ServerPlayer boss = game.join("Boss");
        boss.m_6034_(0, 64, 0); // yaw 0 faces south (+z): ahead is +z, right is -x
        // Units start behind and far ahead of the boss. Unit 0 holds a zombie target, which Line
        // clears at once.
        VillagerEntityMCA[] units = {game.unit(boss, 8, -8), game.unit(boss, -8, -8), game.unit(boss, 0, 12)};
        units[0].m_6710_(game.zombie(20, 20));
        openEmpires(boss);
        press("Line");
        assertEquals("Empire order: Line", lastChat(boss));
        assertNull(units[0].m_5448_());
        game.tick(150);
        for (int i = 0; i < 3; i++) {
            // Unit i's x is -(i - 1), so 1, 0 and -1: a row centred on the boss, each unit 3 ahead
            // at z 3.
            assertEquals(-(i - 1) * 1.0, units[i].m_20185_(), 0.4, "unit " + i + " x");
            assertEquals(3.0, units[i].m_20189_(), 0.4, "unit " + i + " z");
        }
    }

    private static void type(String text) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        press("Minutes"); // click the box to focus it
        for (int i = 0; i < 3; i++) screen.m_7933_(259, 0, 0);
        for (char c : text.toCharArray()) screen.m_5534_(c, 0);
    }

    @Test
    void trainScreenRefusesOutOfRangeMinutesThenUnitsDrillAndGainAPointEvery600Ticks() {
        StandInGame game = StandInGame.start();
        ServerPlayer boss = game.join("Boss");
        VillagerEntityMCA v = game.unit(boss, 2, 0);
        // Base max health is kept to check the VIT bonus after training.
        double baseHealth = v.m_21233_();
        openEmpires(boss);
        press("Train");
        Screen train = Minecraft.m_91087_().f_91080_;
        // 0 and 241 fall outside 1 to 240, so the screen draws the error line and stays open.
        for (String bad : new String[]{"0", "241"}) {
            type(bad);
            press("Start");
            GuiGraphics g = new GuiGraphics();
            train.m_88315_(g, 0, 0, 0);
            assertTrue(g.drawnText.contains("Enter 1 to 240 minutes."), bad);
            assertSame(train, Minecraft.m_91087_().f_91080_);
        }
        // No order was sent for either refused value.
        assertTrue(boss.messages.isEmpty());
        type("1");
        press("Start");
        assertEquals("Empire order: Train for 1 min", lastChat(boss));
        assertTrue(flag(v, "empire_train"));
        game.tick(1201); // which stat gains is random; the checks below hold for any
        assertFalse(flag(v, "empire_train"));
        assertEquals(1, NpcTraining.power(v), "a point at 600 ticks; at 1200 the minute is up");
        assertEquals(v.m_7755_().getString() + " finished training. " + NpcTraining.summary(v), lastChat(boss));
        // Max health grows by 2 per VIT point gained.
        assertEquals(baseHealth + NpcTraining.vit(v) * 2.0, v.m_21233_(), 1e-6);
        // This attribute grows by 0.5 per RES point, capped at 30, so 4 RES gives 2.
        assertEquals(Math.min(30, NpcTraining.res(v) * 0.5), v.m_21133_(Attributes.f_22284_), 1e-6);
    }

    private static void setPower(VillagerEntityMCA v, int str) {
        // Sets the STR value directly. Pillage needs power 15, so 14 counts as too weak.
        v.getPersistentData().m_128405_(NpcTraining.STR, str);
    }

    @Test
    void aggressiveStrongUnitsTargetFoesAndSetFiresFarFromHomeWeakOnesAreCounted() {
        StandInGame game = StandInGame.start();
        ServerPlayer boss = game.join("Boss");
        boss.m_6034_(0, 64, 0);
        VillagerEntityMCA strong = game.unit(boss, 200, 0);
        VillagerEntityMCA weak = game.unit(boss, 2, 0);
        setPower(strong, 15);
        setPower(weak, 14);
        // A 13 by 13 plank floor at y 63 around x 200, where the strong unit stands far from home,
        // gives fire somewhere to appear.
        for (int x = -6; x <= 6; x++) for (int z = -6; z <= 6; z++) game.level.m_7731_(new BlockPos(200 + x, 63, z), Blocks.f_50705_.m_49966_(), 3);
        Zombie foe = game.zombie(210, 0);
        // This game rule is turned off first; while it is off, 600 ticks bring no fire, and
        // turning it on later lets fire come.
        game.level.m_46469_().m_46170_(GameRules.f_46132_).m_46246_(false, game.server);
        openEmpires(boss);
        press("Aggressive");
        // The too-weak count is the last message, and the order's confirmation comes just before
        // it.
        assertEquals("1 unit(s) are too weak to pillage (need Power 15). Train them first.", lastChat(boss));
        assertEquals("Empire order: Aggressive (Pillage)", boss.messages.get(boss.messages.size() - 2).getString());
        assertTrue(flag(strong, "empire_aggressive"));
        assertFalse(flag(weak, "empire_aggressive"));
        game.tick(20);
        // Within 20 ticks the strong unit targets the zombie 10 blocks away.
        assertSame(foe, strong.m_5448_());
        // The zombie is removed and the target cleared, so the unit is left free to pillage.
        foe.m_146870_();
        strong.m_6710_(null);
        // Fire is set at random (35% each 60 ticks, random spots): tick until some appears, no more than 2000 ticks.
        game.tick(600);
        assertEquals(0, fires(game));
        game.level.m_46469_().m_46170_(GameRules.f_46132_).m_46246_(true, game.server);
        for (int t = 0; t < 2000 && fires(game) == 0; t++) game.tick(1);
        assertTrue(fires(game) > 0, "a fire set above the planks");
    }

    private static int fires(StandInGame game) {
        // Counts fire blocks in a 15 by 15 area from y 63 to 68 around x 200, one block wider on
        // each side than the planks.
        int n = 0;
        for (int x = -7; x <= 7; x++) for (int z = -7; z <= 7; z++) for (int y = 63; y <= 68; y++)
            if (game.level.m_8055_(new BlockPos(200 + x, y, z)).m_60713_(Blocks.f_50083_)) n++;
        return n;
    }

    @Test
    void attackArmsThePlayerAndHisNextStrikeSendsTheStrongestUnitTheOthersTakeTheTargetsFriends() {
        StandInGame game = StandInGame.start();
        ServerPlayer boss = game.join("Boss");
        VillagerEntityMCA other = game.unit(boss, -2, 0);
        VillagerEntityMCA champ = game.unit(boss, 2, 0);
        // champ has power 10 and the other unit keeps its default, so champ is the strongest.
        setPower(champ, 10);
        Zombie target = game.zombie(10, 0), friend = game.zombie(14, 0);
        openEmpires(boss);
        press("Attack");
        assertEquals("Empire order: Attack - strike a target to send your strongest unit.", lastChat(boss));
        // The boss's hit after Attack sends champ at the target and the other unit at the zombie 4
        // blocks beyond it; the message counts 2 enemies.
        target.m_6469_(boss.m_269291_().m_269075_(boss), 1);
        assertSame(target, champ.m_5448_());
        assertSame(friend, other.m_5448_());
        assertEquals(champ.m_7755_().getString() + " engages " + target.m_7755_().getString() + " - 2 enemies, 1 unit(s) assisting!", lastChat(boss));
    }

    @Test
    void attackWithNoUnitsSaysSoAndATargetStruckJustBeforeTheOrderIsEngagedAtOnce() {
        StandInGame game = StandInGame.start();
        ServerPlayer loner = game.join("Loner");
        openEmpires(loner);
        press("Attack");
        Zombie struck = game.zombie(3, 0);
        struck.m_6469_(loner.m_269291_().m_269075_(loner), 1);
        // With no units near, the armed strike only gets a notice.
        assertEquals("No empire units nearby to attack.", lastChat(loner));
        VillagerEntityMCA late = game.unit(loner, 2, 0); // a unit comes: the same foe struck again is engaged
        struck.m_6469_(loner.m_269291_().m_269075_(loner), 1);
        assertSame(struck, late.m_5448_());
        // The late unit is removed before the second player's checks.
        late.m_146870_();

        ServerPlayer boss = game.join("Boss");
        VillagerEntityMCA v = game.unit(boss, 2, 0);
        Zombie early = game.zombie(40, 0), recent = game.zombie(-40, 0);
        // This hit is 100 ticks old when Attack is pressed, too old to engage, so the boss is
        // armed instead.
        early.m_6469_(boss.m_269291_().m_269075_(boss), 1);
        game.tick(100);
        openEmpires(boss);
        press("Attack"); // struck 100 ticks (5 s) ago: not engaged, the player is armed instead
        assertTrue(v.m_5448_() == null && lastChat(boss).startsWith("Empire order: Attack"));
        press("Hold"); // any other order disarms
        // After Hold disarms him, this hit sends no unit.
        recent.m_6469_(boss.m_269291_().m_269075_(boss), 1);
        assertNull(v.m_5448_());
        game.tick(20);
        // Pressed 20 ticks after the hit, Attack engages that recent target at once.
        press("Attack");
        assertSame(recent, v.m_5448_());
        // This direct engage message includes the unit's rank name.
        assertEquals(v.m_7755_().getString() + " (" + NpcForms.rankName(v) + ") engages " + recent.m_7755_().getString() + "!", lastChat(boss));
    }

    @Test
    void duringAQuestOwnHitsOnUnitsAreCancelledUnitKillsCountAndQuestTpsIsSharedWithFighters() {
        StandInGame game = StandInGame.start();
        ServerPlayer boss = game.join("Boss");
        VillagerEntityMCA fighter = game.unit(boss, 2, 0), idle = game.unit(boss, -2, 0);
        StatsData stats = (StatsData) boss.getCapability(StatsCapability.INSTANCE).orElseThrow();
        stats.getPlayerQuestData().acceptQuest("saiyan_saga");
        float health = fighter.m_21223_();
        // While a quest is accepted, the boss's hit of 3 on his own unit is refused and its health
        // is unchanged.
        assertFalse(fighter.m_6469_(boss.m_269291_().m_269075_(boss), 3));
        assertEquals(health, fighter.m_21223_());

        game.tick(6001); // past the first 6000 ticks, so that "fought in the last 6000 ticks" can be false
        Zombie foe = game.zombie(4, 0);
        fighter.m_6710_(foe);
        game.tick(1);
        // A kill made by the unit counts toward the quest.
        foe.m_6469_(fighter.m_269291_().m_269333_(fighter), 1000);
        assertEquals(1, stats.getPlayerQuestData().getKills("saiyan_saga"));

        stats.getPlayerQuestData().completeQuest("saiyan_saga");
        // After the completion event, 200 TPS gained within the next tick is shared: the unit that
        // fought gets 2 points and the idle one none.
        MinecraftForge.EVENT_BUS.post(new DMZEvent.QuestCompletedEvent(boss, "saiyan_saga"));
        stats.getResources().addTrainingPoints(200);
        game.tick(1);
        assertEquals("Quest reward: 1 unit(s) who fought gained 2 stat point(s) (10% of your 200 TPS each).", lastChat(boss));
        assertEquals(2, NpcTraining.power(fighter));
        assertEquals(0, NpcTraining.power(idle));
        // TPS gained after 40 more ticks is no longer shared.
        game.tick(40);
        stats.getResources().addTrainingPoints(200);
        game.tick(1);
        assertEquals(2, NpcTraining.power(fighter), "TPS gained after the 40-tick watch is not shared");
        // With no quest left, the boss's hit on the unit lands.
        assertTrue(fighter.m_6469_(boss.m_269291_().m_269075_(boss), 1), "no quest left: the hit lands");
    }
}
