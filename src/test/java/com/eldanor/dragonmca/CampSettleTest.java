/*
 * Tests the camp started by the SETTLE order and packed up by UNSETTLE. Each test builds a flat
 * world and sends the order as the client's local player through EmpireNetwork.command, then ticks
 * the world. It reads the owner's Camp from NpcSettle.CampData, each unit's settle_task tag, the
 * placed blocks, the inventories and the boss's chat. Camps are keyed by the boss's UUID string,
 * so camp() returns the live object the server keeps changing, and tickUntil polls it every tick.
 * Unit positions and item counts are chosen so the fire, plot and beds land at known blocks.
 */
package com.eldanor.dragonmca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;


import forge.net.conczin.mca.entity.VillagerEntityMCA;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Job 23: SETTLE and UNSETTLE sent from the integrated client, the camp run by the units as the world ticks. */
class CampSettleTest {

    /** A flat grass world at y 63 around the boss, standing at the origin; the boss is the client's local player. */
    private static ServerPlayer flatWorldBoss(StandInGame game) {
        // Grass covers the 81 by 81 square around the origin at y 63, so the camp's ground level
        // is 64.
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(-40, 63, -40), new BlockPos(40, 63, 40))) {
            game.level.m_7731_(p, Blocks.f_50440_.m_49966_(), 3);
        }
        // One game rule is switched off and the time set to 1000, the daytime value the day/night
        // test returns to.
        game.level.m_46469_().m_46170_(GameRules.f_46140_).m_46246_(false, game.server);
        game.level.m_8615_(1000);
        ServerPlayer boss = game.join("Boss");
        boss.m_6034_(0.5, 64, 0.5);
        Minecraft mc = Minecraft.m_91087_();
        // The client gets its own level and a local player with the boss's profile, so command
        // packets are sent as the boss.
        mc.f_91073_ = new ClientLevel(Level.f_46428_);
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, boss.m_36316_());
        return boss;
    }

    /** A natural oak: a trunk of {@code height} logs crowned with leaves. */
    private static void tree(StandInGame game, int x, int z, int height) {
        // Leaves go in first, so the trunk set afterwards replaces them where it passes; e.g.
        // height 5 gives leaves at y 67 to 69 and logs at y 64 to 68.
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(x - 2, 62 + height, z - 2), new BlockPos(x + 2, 64 + height, z + 2))) {
            game.level.m_7731_(p, Blocks.f_50050_.m_49966_(), 3);
        }
        for (int y = 64; y < 64 + height; y++) game.level.m_7731_(new BlockPos(x, y, z), Blocks.f_49999_.m_49966_(), 3);
    }

    private static Sheep sheep(StandInGame game, double x, double z) {
        Sheep sheep = EntityType.f_20520_.m_20615_(game.level);
        sheep.m_6034_(x, 64, z);
        game.level.m_7967_(sheep);
        return sheep;
    }

    private static NpcSettle.Camp camp(StandInGame game, ServerPlayer boss) {
        // Null once the camp has been removed, as after UNSETTLE.
        return NpcSettle.CampData.get(game.level).camps.get(boss.m_20148_().toString());
    }

    private static String task(VillagerEntityMCA unit) {
        return unit.getPersistentData().m_128461_("dragon_mca_compat:settle_task");
    }

    private static boolean said(ServerPlayer player, String text) {
        return player.messages.stream().anyMatch(m -> m.getString().equals(text));
    }

    private static int count(Container inventory, Item item) {
        int n = 0;
        for (int i = 0; i < inventory.m_6643_(); i++) n += inventory.m_8020_(i).m_150930_(item) ? inventory.m_8020_(i).m_41613_() : 0;
        return n;
    }

    private static void tickUntil(StandInGame game, int max, BooleanSupplier done) {
        // Stops as soon as the condition holds, so max is only an upper bound; the assertion fails
        // the test if max ticks pass first.
        for (int i = 0; i < max && !done.getAsBoolean(); i++) game.tick(1);
        assertTrue(done.getAsBoolean(), "not reached in " + max + " ticks");
    }

    /**
     * One unit works through shearing, chopping, building and idling in turn, and leaves other
     * leaves and logs alone.
     */
    @Test
    void unitsShearThenChopANaturalTreeThenBuildThenIdle() {
        StandInGame game = StandInGame.start();
        ServerPlayer boss = flatWorldBoss(game);
        tree(game, 12, 0, 5);
        // These leaves are set with one property true; the later assertion expects them to stay,
        // as player-placed leaves.
        game.level.m_7731_(new BlockPos(12, 66, 2), Blocks.f_50050_.m_49966_().m_61124_(LeavesBlock.f_54419_, true), 3);
        // A three-log pillar with no leaves, which must not count as a tree.
        for (int y = 64; y < 67; y++) game.level.m_7731_(new BlockPos(6, y, 6), Blocks.f_49999_.m_49966_(), 3);
        Sheep sheep = sheep(game, -8.5, 0.5);
        VillagerEntityMCA unit = game.unit(boss, 2.5, 0.5);

        EmpireNetwork.command("SETTLE");
        assertTrue(said(boss, "Empire order: Settle - making camp here."));
        assertTrue(unit.getPersistentData().m_128471_(NpcSettle.SETTLING));
        NpcSettle.Camp camp = camp(game, boss);
        // The camp centres on the boss's block at ground level, y 64.
        assertEquals(new BlockPos(0, 64, 0), camp.center);

        // Within 21 ticks the unit takes its first task, shearing the sheep 8 blocks west.
        tickUntil(game, 21, () -> !task(unit).isEmpty());
        assertEquals("SHEAR", task(unit));
        tickUntil(game, 400, sheep::m_29875_);
        // The wool is random: 1 to 3 a shearing.
        assertTrue(camp.wool >= 1 && camp.wool <= 3, "wool " + camp.wool);

        // Chopping counts as done once the trunk's base position holds the block checked here; the
        // tree has given 20 planks by then.
        tickUntil(game, 3000, () -> game.level.m_8055_(new BlockPos(12, 64, 0)).m_60713_(Blocks.f_50746_));
        assertEquals(20, camp.planks);
        // With the one sheep already shorn, the boss is told no sheep are left for bed wool.
        assertTrue(said(boss, "Your camp needs wool for beds, but there are no sheep within 32 blocks."));
        // The whole crown and upper trunk, x 10 to 14, y 65 to 69 and z -2 to 1, must be air
        // afterwards.
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(10, 65, -2), new BlockPos(14, 69, 1))) assertTrue(game.level.m_8055_(p).m_60795_());
        assertTrue(game.level.m_8055_(new BlockPos(12, 66, 2)).m_60713_(Blocks.f_50050_), "player-placed leaves stay");
        assertTrue(game.level.m_8055_(new BlockPos(6, 66, 6)).m_60713_(Blocks.f_49999_), "a bare log pillar is no tree");
        tickUntil(game, 40, () -> task(unit).equals("BUILD"));
        // The 20 planks go into the campfire and the cabin's floor; with nothing left to fetch the unit idles.
        tickUntil(game, 3000, () -> task(unit).equals("IDLE"));
        assertTrue(camp.campfire);
        assertEquals(0, camp.planks);
    }

    /**
     * Only a unit near the camp, by day, awake and with no target gets work.
     */
    @Test
    void onlyUnitsNearTheCampByDayAwakeAndWithoutTargetWork() {
        StandInGame game = StandInGame.start();
        ServerPlayer boss = flatWorldBoss(game);
        Sheep sheep = sheep(game, 6.5, 6.5);
        VillagerEntityMCA worker = game.unit(boss, 2.5, 0.5);
        VillagerEntityMCA sleeper = game.unit(boss, -2.5, 0.5);
        VillagerEntityMCA fighter = game.unit(boss, 0.5, 2.5);
        VillagerEntityMCA far = game.unit(boss, 70.5, 0.5);
        // The sleeper is put to sleep at a bed position, the fighter gets a target 30 blocks out,
        // and the far unit stands 70 blocks away.
        sleeper.m_5802_(new BlockPos(-3, 64, 0));
        fighter.m_6710_(sheep(game, 0.5, 30.5));
        EmpireNetwork.command("SETTLE");

        // Time 14000 is night: no unit takes a task and the sheep keeps its wool.
        game.level.m_8615_(14000);
        game.tick(40);
        assertFalse(sheep.m_29875_());
        for (VillagerEntityMCA u : new VillagerEntityMCA[] {worker, sleeper, fighter, far}) {
            assertEquals("", task(u), "no work at night");
        }
        game.level.m_8615_(1000);
        tickUntil(game, 40, sheep::m_29875_); // the worker shore it
        assertEquals("", task(sleeper) + task(fighter) + task(far));
        // The far unit gets no task, but it still walks towards the camp.
        assertTrue(far.m_20185_() < 68, "the far unit travels to the camp: " + far.m_20185_());
    }

    /**
     * Four loaded units build the whole camp with beds; UNSETTLE then removes it and hands the
     * goods back.
     */
    @Test
    void carriedGoodsBuildTheCampAndUnsettlePacksItUp() {
        StandInGame game = StandInGame.start();
        ServerPlayer boss = flatWorldBoss(game);
        List<VillagerEntityMCA> units = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            VillagerEntityMCA u = game.unit(boss, -3.5 + 2 * i, -3.5);
            // Each of the four units carries 64 of the item counted as planks below and 4 wool.
            u.m_35311_().m_19173_(new ItemStack(Items.f_42647_, 64));
            u.m_35311_().m_19173_(new ItemStack(Items.f_41870_, 4));
            units.add(u);
        }
        EmpireNetwork.command("SETTLE");
        NpcSettle.Camp camp = camp(game, boss);
        // Building takes many ticks; the chest is the last stage waited for.
        tickUntil(game, 20000, () -> camp.chest);
        assertTrue(said(boss, "Camp: finished building default cabin."));
        assertTrue(said(boss, "Camp: beds for all 4 settlers."));
        assertTrue(game.level.m_8055_(new BlockPos(0, 64, 0)).m_60713_(Blocks.f_50683_));
        assertTrue(game.level.m_8055_(new BlockPos(2, 64, -2)).m_60713_(Blocks.f_50091_));
        // The first plot lies on the diagonal, 9 blocks out: the 7x7x7 cabin's corner is at (3, 64, 3).
        for (CampStructures.Entry e : CampStructures.all(game.level).get(0).blocks()) {
            // Air entries in the template are not checked; every other entry must stand at the
            // cabin corner plus its offset.
            if (!e.state().m_60795_()) assertEquals(e.state(), game.level.m_8055_(new BlockPos(3, 64, 3).m_121955_(e.pos())), e.pos().toString());
        }
        // Two cabin beds, then a ring bed facing the fire with a bunk on top of it on fence posts.
        assertTrue(game.level.m_8055_(new BlockPos(4, 65, 0)).m_60734_() instanceof BedBlock);
        assertTrue(game.level.m_8055_(new BlockPos(6, 65, 0)).m_60713_(Blocks.f_50132_));
        for (VillagerEntityMCA u : units) {
            // Each unit's home memory must point at the head half of a bed, and the unit must be
            // marked as having a camp bed.
            BlockPos head = u.m_6274_().m_21952_(MemoryModuleType.f_26359_).orElseThrow().m_122646_();
            assertTrue(NpcHome.hasCampBed(u));
            assertEquals(BedPart.HEAD, game.level.m_8055_(head).m_61143_(BedBlock.f_49440_));
                assertTrue(game.level.m_8904_().m_27091_(head, t -> true)
                    && game.level.m_8904_().m_217946_(t -> true, (t, p) -> true, head, 0).isEmpty(), "its home point is taken");
        }
        BlockPos chest = new BlockPos(-2, 64, -2);
        ((Container) game.level.m_7702_(chest)).m_6836_(3, new ItemStack(Items.f_42406_, 5));
        // The placed positions are copied first because UNSETTLE removes the camp they belong to.
        List<Long> placed = List.copyOf(camp.placed);

        EmpireNetwork.command("UNSETTLE");
        // Every block the camp placed is air again.
        placed.forEach(p -> assertTrue(game.level.m_8055_(BlockPos.m_122022_(p)).m_60795_()));
        assertEquals(1, game.level.m_6443_(ItemEntity.class, new AABB(chest).m_82400_(1), i -> i.m_32055_().m_150930_(Items.f_42406_)).size());
        int planks = 0, wool = 0;
        for (VillagerEntityMCA u : units) {
            planks += count(u.m_35311_(), Items.f_42647_);
            wool += count(u.m_35311_(), Items.f_41870_);
            assertFalse(NpcHome.hasCampBed(u) || u.m_6274_().m_21874_(MemoryModuleType.f_26359_));
            assertFalse(u.getPersistentData().m_128471_(NpcSettle.SETTLING));
        }
        // 4 units times 4 wool makes 16, all returned; the plank total depends on what was used,
        // so the chat line is checked against the counted sum.
        assertEquals(16, wool, "all wool comes back");
        assertTrue(said(boss, "Empire order: Unsettle - camp packed up (" + planks + " planks, 16 wool carried by 4 unit(s))."), "" + planks);
        assertNull(camp(game, boss));
    }

    /**
     * When no ring slot can hold a bed, the camp stops at its two cabin beds and still builds the
     * table and chest.
     */
    @Test
    void withNoFreeBedSlotTheCampSettlesForItsBedsAndBuildsTableAndChest() {
        StandInGame game = StandInGame.start();
        ServerPlayer boss = flatWorldBoss(game);
        // Leaves, no ground, all around but the fire's and the cabin's ground, then torches on the cabin's roof: no ring slot holds a bed.
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(-40, 63, -40), new BlockPos(40, 63, 40))) {
            // The plot spans x and z 3 to 9, the 7 blocks from the cabin's corner at (3, 3);
            // ground within 3 blocks of the centre also stays grass.
            boolean plot = p.m_123341_() >= 3 && p.m_123341_() <= 9 && p.m_123343_() >= 3 && p.m_123343_() <= 9;
            if (Math.max(Math.abs(p.m_123341_()), Math.abs(p.m_123343_())) > 3 && !plot) game.level.m_7731_(p, Blocks.f_50050_.m_49966_(), 3);
        }
        for (int i = 0; i < 3; i++) {
            VillagerEntityMCA u = game.unit(boss, -1.5 + i, 1.5);
            u.m_35311_().m_19173_(new ItemStack(Items.f_42647_, 64));
            // Each of the three units carries 72 planks and 4 wool.
            u.m_35311_().m_19173_(new ItemStack(Items.f_42647_, 8));
            u.m_35311_().m_19173_(new ItemStack(Items.f_41870_, 4));
        }
        EmpireNetwork.command("SETTLE");
        NpcSettle.Camp camp = camp(game, boss);
        tickUntil(game, 20000, () -> said(boss, "Camp: finished building default cabin."));
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(3, 0, 3), new BlockPos(9, 0, 9))) {
            game.level.m_7731_(game.level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, p), Blocks.f_50082_.m_49966_(), 3);
        }
        tickUntil(game, 2000, () -> camp.table && camp.chest);
        // Only the two cabin beds were built.
        assertEquals(2, camp.beds);
    }

    /**
     * UNSETTLE with no camp, a camp left after another order, and the leader taking the goods
     * back.
     */
    @Test
    void unsettleWithoutCampOrCarriersAndOtherOrders() {
        StandInGame game = StandInGame.start();
        ServerPlayer boss = flatWorldBoss(game);
        // With no camp, UNSETTLE only replies.
        EmpireNetwork.command("UNSETTLE");
        assertTrue(said(boss, "Your empire has no camp to pack up."));

        VillagerEntityMCA unit = game.unit(boss, 2.5, 0.5);
        unit.m_35311_().m_19173_(new ItemStack(Items.f_42647_, 20));
        EmpireNetwork.command("SETTLE");
        NpcSettle.Camp camp = camp(game, boss);
        tickUntil(game, 400, () -> camp.campfire);
        // Of the 20 planks carried, 12 remain in the camp once the campfire is built, so the fire
        // took 8.
        assertEquals(12, camp.planks);
        // Any other order ends settling and clears the unit's task.
        EmpireNetwork.command("FOLLOW");
        assertFalse(unit.getPersistentData().m_128471_(NpcSettle.SETTLING));
        assertEquals("", task(unit));

        EmpireNetwork.command("UNSETTLE"); // no settling unit: the leader takes the 12 planks left and the campfire's 8
        // 12 left plus the campfire's 8 make the 20 planks in the boss's inventory.
        assertEquals(20, boss.m_150109_().f_35974_.stream().filter(i -> i.m_150930_(Items.f_42647_)).mapToInt(ItemStack::m_41613_).sum());
        assertTrue(said(boss, "Empire order: Unsettle - camp packed up (20 planks, 0 wool carried by 1 unit(s))."));
        assertTrue(game.level.m_8055_(new BlockPos(0, 64, 0)).m_60795_());
    }

    /**
     * A camp is saved mid-build and loaded back unchanged.
     */
    @Test
    void aCampIsSavedAndLoadedWithItsKeys() {
        StandInGame game = StandInGame.start();
        ServerPlayer boss = flatWorldBoss(game);
        game.unit(boss, 2.5, 0.5).m_35311_().m_19173_(new ItemStack(Items.f_42647_, 30));
        EmpireNetwork.command("SETTLE");
        NpcSettle.Camp camp = camp(game, boss);
        // Saving waits until the structure step is past 3, so placed blocks and structOrigin hold
        // values.
        tickUntil(game, 600, () -> camp.structStep > 3);

        CompoundTag saved = NpcSettle.CampData.get(game.level).m_7176_(new CompoundTag());
        // camps is a list of compound tags (NBT type 10), each with the owner's UUID and the
        // camp's own tag.
        CompoundTag entry = saved.m_128437_("camps", 10).m_128728_(0);
        assertEquals(boss.m_20148_().toString(), entry.m_128461_("owner"));
        CompoundTag tag = entry.m_128469_("camp");
        assertEquals("minecraft:overworld", tag.m_128461_("dim"));
        // The centre is stored as the position packed into a long.
        assertEquals(new BlockPos(0, 64, 0).m_121878_(), tag.m_128454_("center"));
        assertTrue(tag.m_128471_("campfire"));
        assertEquals(camp.placed.size(), tag.m_128467_("placed").length);
        NpcSettle.Camp loaded = NpcSettle.CampData.load(saved).camps.get(boss.m_20148_().toString());
        // Loading then saving must give back the same tag, so every key survives the round trip.
        assertEquals(tag, loaded.save());
        assertEquals(camp.structOrigin, loaded.structOrigin);
    }
}
