/*
 * Drives villagers of the mod's races through server ticks and checks what the mod does over their
 * lives. Namekian fathers lay an egg near home that hatches into a son, and Bio-Androids split in
 * fights into sons the father keeps count of. Units are rescued from a pool, fly to a far empire
 * leader or are teleported beyond set ranges, and outfits tear, mend and take armour gifts. Each
 * test starts its own StandInGame, lays blocks with fill, sets race, owner and flags through
 * DragonRaceHolder or persistent data, then ticks and inspects the level. Sons are found through
 * the MCA family tree, so every child check relies on the father link set at birth.
 */
package com.eldanor.dragonmca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import com.eldanor.dragonmca.race.DragonRace;
import com.eldanor.dragonmca.race.DragonRaceHolder;

import forge.net.conczin.mca.entity.EntitiesMCA;
import forge.net.conczin.mca.entity.VillagerEntityMCA;
import forge.net.conczin.mca.entity.ai.Memories;
import forge.net.conczin.mca.entity.ai.Traits;
import forge.net.conczin.mca.entity.ai.relationship.Gender;
import forge.net.conczin.mca.server.world.data.FamilyTree;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Jobs 8 to 11: Namekian eggs, Bio-Android children, lava rescue and flight, outfits (LivingTickEvent, hurt, death, gifts). */
class VillagerLifeTest {
    /**
     * Prefix of the mod's persistent-data keys: P + "namek_egg_id" reads the key
     * dragon_mca_compat:namek_egg_id.
     */
    private static final String P = "dragon_mca_compat:";

    /**
     * Views a villager through the interface the mod's mixin adds, so the race, owner and counter
     * methods can be called on it.
     */
    private static DragonRaceHolder h(Object villager) {
        return (DragonRaceHolder) villager;
    }

    /**
     * Places the block at every x from x0 to x1 and z from z0 to z1, both ends included, on the
     * single layer y; fill(game, b, -3, 3, 63, -3, 3) lays a 7 by 7 floor under the origin.
     */
    private static void fill(StandInGame game, Block block, int x0, int x1, int y, int z0, int z1) {
        for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++) game.level.m_7731_(new BlockPos(x, y, z), block.m_49966_(), 3);
    }

    private static List<VillagerEntityMCA> sons(StandInGame game, VillagerEntityMCA father) {
        // Living MCA villagers inside the box from -60 to 60 on x and z and from 0 to 128 on y
        // whose family-tree father is the given villager; a villager with no tree entry counts as
        // no son, and sons outside the box are missed.
        return game.level.m_6443_(VillagerEntityMCA.class, new AABB(-60, 0, -60, 60, 128, 60),
                v -> v.m_6084_() && FamilyTree.get(game.level).getOrEmpty(v.m_20148_())
                        .map(n -> father.m_20148_().equals(n.father())).orElse(false));
    }

    /** A Bio-Android fighting a new (sturdy) zombie each tick until it splits; the roll is 1 in 20, so this loops. */
    private static Zombie fightUntilSplit(StandInGame game, VillagerEntityMCA parent) {
        // The son count before fighting, so a split shows as a rise and sons from earlier splits
        // are not mistaken for new ones.
        int before = sons(game, parent).size();
        // At a 1 in 20 roll per fight, 400 fresh fights leave only a tiny chance of no split; each
        // fight lasts one tick.
        for (int i = 0; i < 400; i++) {
            Zombie zombie = EntityType.f_20501_.m_20615_(game.level);
            zombie.m_6034_(parent.m_20185_() + 0.5, 64, parent.m_20189_());
            // The zombie gets 1000 on the same attribute the Bio-Android gets 60 on, and 1000 as
            // its current value, so one tick of fighting does not end it.
            zombie.m_21051_(Attributes.f_22276_).m_22100_(1000);
            zombie.m_21153_(1000);
            game.level.m_7967_(zombie);
            // The parent is pointed at this zombie every round, so the fight, and with it the
            // split roll, happens on this tick.
            parent.m_6710_(zombie);
            game.tick(1);
            // The zombie fought when the split came is returned, so callers can check that the
            // sons turn on it.
            if (sons(game, parent).size() > before) return zombie;
            // A zombie that caused no split is removed before the next round, so only one target
            // stands beside the parent at a time.
            zombie.m_146870_();
        }
        throw new AssertionError("no split in 400 new fights");
    }

    /**
     * A male (false) villager at the origin made Bio-Android, given 60 on the attribute its sons
     * are later checked against.
     */
    private static VillagerEntityMCA bioAndroid(StandInGame game) {
        VillagerEntityMCA parent = game.villager(false, 0, 64, 0);
        parent.m_217043_().m_188584_(3); // seeded: its splits make no Cell Jr of their own (1 in 200 a child)
        h(parent).dragonMca$setRace(DragonRace.BIO_ANDROID);
        parent.m_21051_(Attributes.f_22276_).m_22100_(60);
        parent.m_21153_(60);
        return parent;
    }

    @Test
    void namekianLaysAnEggAtHomeThatHatchesIntoHisInfertileSon() {
        StandInGame game = StandInGame.start();
        fill(game, Blocks.f_50069_, -3, 3, 63, -3, 3);
        VillagerEntityMCA father = game.villager(false, 0, 64, 0);
        h(father).dragonMca$setRace(DragonRace.NAMEKIAN);
        BlockPos home = new BlockPos(0, 64, 0);
        // Home is the origin, so the egg must be placed near this spot on the floor laid above.
        father.m_6274_().m_21879_(MemoryModuleType.f_26359_, GlobalPos.m_122643_(game.level.m_46472_(), home));
        // One roll per day, 1 in 1000: jump a day ahead each tick until the egg is laid.
        for (long day = 1; !father.getPersistentData().m_128441_(P + "namek_egg_id") && day < 30_000; day++) {
            // Each iteration moves the day time to the start of day n; 30,000 days at 1 in 1000
            // leave about e^-30 chance of never laying.
            game.level.m_8615_(day * 24_000L);
            game.tick(1);
        }
        // The father's stored egg id is the way back to the egg entity in the level.
        ItemEntity egg = (ItemEntity) game.level.m_8791_(father.getPersistentData().m_128342_(P + "namek_egg_id"));
        assertNotNull(egg);
        BlockPos at = egg.m_20183_();
        // The egg's spot must be at most 12 (3 * 2 * 2) from home by m_123331_, and both the spot
        // and the block under it are checked, with at.toString() shown on failure.
        assertTrue(at.m_123331_(home) <= 3 * 2 * 2 && game.level.m_8055_(at).m_60795_()
                && game.level.m_8055_(at.m_7495_()).m_280296_(), at.toString());
        // The egg is saved to a tag so its PickupDelay and Age are read as stored: 32767 and
        // -32768, the top and bottom of the short range.
        CompoundTag saved = egg.m_20240_(new CompoundTag());
        assertEquals(32767, saved.m_128451_("PickupDelay"));
        assertEquals(-32768, saved.m_128451_("Age"));
        assertTrue(egg.m_20147_());

        // 2400 ticks are enough for hatching: the egg is gone and exactly one son stands where it
        // lay.
        game.tick(2400);
        assertTrue(egg.m_213877_());
        List<VillagerEntityMCA> sons = sons(game, father);
        assertEquals(1, sons.size());
        VillagerEntityMCA son = sons.get(0);
        assertTrue(son.m_6162_());
        assertEquals(at, son.m_20183_());
        // The hatched son is male, infertile and Namekian.
        assertEquals(Gender.MALE, son.getGenetics().getGender());
        assertTrue(son.getTraits().hasTrait(Traits.INFERTILE));
        assertEquals(DragonRace.NAMEKIAN, h(son).dragonMca$getRace());
        // Hatching clears the father's egg key.
        assertFalse(father.getPersistentData().m_128441_(P + "namek_egg_id"));
    }

    @Test
    void fathersDeathRemovesHisPendingEgg() {
        StandInGame game = StandInGame.start();
        fill(game, Blocks.f_50069_, -3, 3, 63, -3, 3);
        VillagerEntityMCA father = game.villager(false, 0, 64, 0);
        h(father).dragonMca$setRace(DragonRace.NAMEKIAN);
        father.m_6274_().m_21879_(MemoryModuleType.f_26359_, GlobalPos.m_122643_(game.level.m_46472_(), new BlockPos(0, 64, 0)));
        for (long day = 1; !father.getPersistentData().m_128441_(P + "namek_egg_id") && day < 30_000; day++) {
            game.level.m_8615_(day * 24_000L);
            game.tick(1);
        }
        UUID eggId = father.getPersistentData().m_128342_(P + "namek_egg_id");
        assertNotNull(game.level.m_8791_(eggId));
        // Killing the father must take his egg with him: it is either gone from the level or
        // marked removed.
        father.m_6074_();
        assertTrue(game.level.m_8791_(eggId) == null || game.level.m_8791_(eggId).m_213877_());
        // Ticking past the 2400 ticks hatching needs then shows that no son came from it.
        game.tick(2400);
        assertTrue(sons(game, father).isEmpty());
    }

    @Test
    void bioAndroidSplitsIntoInfertileSonsThatDefendAndFollowHim() {
        StandInGame game = StandInGame.start();
        VillagerEntityMCA parent = bioAndroid(game);
        Zombie zombie = fightUntilSplit(game, parent);
        List<VillagerEntityMCA> sons = sons(game, parent);
        // A split makes between 1 and 4 sons.
        assertTrue(sons.size() >= 1 && sons.size() <= 4, String.valueOf(sons.size()));
        // The father's counter matches the living sons, so every split son is counted, not only
        // Cell Jr ones.
        assertEquals(sons.size(), h(parent).dragonMca$getCellJrCount());
        for (VillagerEntityMCA son : sons) {
            assertTrue(son.m_6162_());
            assertEquals(Gender.MALE, son.getGenetics().getGender());
            assertTrue(son.getTraits().hasTrait(Traits.INFERTILE));
            assertEquals(DragonRace.BIO_ANDROID, h(son).dragonMca$getRace());
            // Each son gets the 60 the parent was given in bioAndroid.
            assertEquals(60.0D, son.m_21051_(Attributes.f_22276_).m_22115_());
        }
        // After 30 ticks every son has the father's foe as its target and has started a one-handed
        // punch animation.
        game.tick(30);
        for (VillagerEntityMCA son : sons) {
            assertSame(zombie, son.m_5448_());
            assertTrue(h(son).dragonMca$getCombatAnimation().startsWith("combat.one_handed_punch"));
        }

        // With the zombie gone, one son is moved 10 blocks off; within 100 ticks it must be back
        // inside the 3 * 3 bound by m_20280_.
        zombie.m_146870_();
        VillagerEntityMCA son = sons.get(0);
        son.m_6034_(10, 64, 0);
        game.tick(100);
        assertTrue(son.m_20280_(parent) <= 3 * 3, String.valueOf(son.m_20280_(parent)));
    }

    @Test
    void cellJrAbsorbsASplitBrotherAndGrowsUp() {
        StandInGame game = StandInGame.start();
        VillagerEntityMCA parent = bioAndroid(game);
        fightUntilSplit(game, parent).m_146870_();
        List<VillagerEntityMCA> brothers = sons(game, parent);
        VillagerEntityMCA brother = brothers.get(0);
        // A Cell Jr as the split makes one (1 in 200 a child): flags and father set before it joins.
        VillagerEntityMCA cellJr = EntitiesMCA.MALE_VILLAGER.get().m_20615_(game.level);
        cellJr.m_6034_(brother.m_20185_() + 1, 64, brother.m_20189_());
        // Age -24000 makes it a child, and the father's counter is raised by hand to match the
        // bookkeeping a split does.
        cellJr.m_146762_(-24000);
        h(cellJr).dragonMca$setRace(DragonRace.BIO_ANDROID);
        cellJr.getPersistentData().m_128379_(P + "bio_split_child", true);
        cellJr.getPersistentData().m_128379_(P + "bio_cell_jr", true);
        FamilyTree.get(game.level).getOrCreate(cellJr).setFather(FamilyTree.get(game.level).getOrCreate(parent));
        h(parent).dragonMca$setCellJrCount(h(parent).dragonMca$getCellJrCount() + 1);
        game.level.m_7967_(cellJr);
        // The counter now includes the Cell Jr and every split brother.
        int count = h(parent).dragonMca$getCellJrCount();

        // 40 ticks let the Cell Jr reach the brother placed one block away: exactly one brother is
        // gone, the Cell Jr is no longer a child and carries the absorbed flag.
        game.tick(40);
        assertEquals(1, brothers.stream().filter(VillagerEntityMCA::m_213877_).count(), "the nearest brother absorbed");
        assertFalse(cellJr.m_6162_());
        assertTrue(cellJr.getPersistentData().m_128471_(P + "bio_absorbed"));
        // The counter falls by two, one for the absorbed brother and one for the Cell Jr growing
        // up; 2 brothers plus the Cell Jr give 3, which drops to 1.
        assertEquals(count - 2, h(parent).dragonMca$getCellJrCount(), "brother absorbed, Cell Jr grown up");
    }

    @Test
    void fathersCountDropsOnceWhenASonDiesOrGrowsUp() {
        StandInGame game = StandInGame.start();
        VillagerEntityMCA parent = bioAndroid(game);
        // Two splits give at least two sons, so sons.get(0) and the last son below are different
        // villagers.
        fightUntilSplit(game, parent).m_146870_();
        fightUntilSplit(game, parent).m_146870_();
        List<VillagerEntityMCA> sons = sons(game, parent);
        int count = h(parent).dragonMca$getCellJrCount();
        assertEquals(sons.size(), count);

        // A death lowers the count at once, without any tick.
        sons.get(0).m_6074_();
        assertEquals(count - 1, h(parent).dragonMca$getCellJrCount());
        VillagerEntityMCA grown = sons.get(sons.size() - 1);
        // Age 0 grows the last son up; after 30 ticks the count is down by two in all.
        grown.m_146762_(0);
        game.tick(30);
        assertEquals(count - 2, h(parent).dragonMca$getCellJrCount());
        // The grown son's later death must not lower the count again, because he left it when he
        // grew up.
        grown.m_6074_();
        game.tick(30);
        assertEquals(count - 2, h(parent).dragonMca$getCellJrCount());
    }

    @Test
    void villagerInLavaIsPutOutOnASafeStandNearby() {
        StandInGame game = StandInGame.start();
        // A 17 by 17 floor under a 3 by 3 pool at y 64; the villager is placed in the pool's
        // middle block and given 8 through m_20254_.
        fill(game, Blocks.f_50069_, -8, 8, 63, -8, 8);
        fill(game, Blocks.f_49991_, -1, 1, 64, -1, 1);
        VillagerEntityMCA villager = game.villager(true, 0.5, 64, 0.5);
        villager.m_20254_(8);
        // One tick is enough: she is out of the pool, her m_20094_ value is 0, and she stands
        // within 100 of the origin by m_123331_ on a spot NpcSafety.isSafeStand accepts.
        game.tick(1);
        BlockPos at = villager.m_20183_();
        assertFalse(villager.m_20077_());
        assertEquals(0, villager.m_20094_());
        assertTrue(at.m_123331_(new BlockPos(0, 64, 0)) <= 100 && NpcSafety.isSafeStand(game.level, at), at.toString());
    }

    @Test
    void flyingUnitTakesOffTowardAFarLeaderAndLandsNearHim() {
        StandInGame game = StandInGame.start();
        ServerPlayer leader = game.join("Leader");
        // The leader stands 150 blocks east, and the unit follows him in his empire with flight
        // taught, so distance alone decides take-off.
        leader.m_6034_(150, 64, 0);
        VillagerEntityMCA unit = game.villager(false, 0, 64, 0);
        h(unit).dragonMca$setEmpireOwner(leader.m_20148_().toString());
        unit.getPersistentData().m_128379_(P + "empire_follow", true);
        NpcSkills.teachFlight(unit);
        // Two ticks in, the unit is flying with m_20068_ set, has passed x 1 and has an x motion
        // above 0.5.
        game.tick(2);
        assertTrue(NpcFlight.isFlying(unit));
        assertTrue(unit.m_20068_());
        assertTrue(unit.m_20185_() > 1.0D && unit.m_20184_().f_82479_ > 0.5D);
        // Up to 400 more ticks for the flight to end; landing clears both the flying state and
        // m_20068_ and leaves the unit between 10 and 20 from the leader.
        for (int i = 0; i < 400 && NpcFlight.isFlying(unit); i++) game.tick(1);
        assertFalse(NpcFlight.isFlying(unit));
        assertFalse(unit.m_20068_());
        assertTrue(unit.m_20270_(leader) <= 20.0F && unit.m_20270_(leader) > 10.0F, String.valueOf(unit.m_20270_(leader)));
    }

    @Test
    void unitsTooFarFromTheirLeaderAreTeleportedBesideHim() {
        StandInGame game = StandInGame.start();
        ServerPlayer leader = game.join("Leader");
        // A 7 by 7 pad around x 700 under the leader gives the teleported units somewhere to
        // stand.
        fill(game, Blocks.f_50069_, 697, 703, 63, -3, 3);
        leader.m_6034_(700, 64, 0);
        VillagerEntityMCA flyer = game.villager(false, 0, 64, 0); // past 600 blocks even a flyer gives up
        NpcSkills.teachFlight(flyer);
        VillagerEntityMCA walker = game.villager(false, 520, 64, 0); // past 128 blocks a non-flyer does
        // Marking flight as already rolled keeps the walker and the near unit as non-flyers.
        walker.getPersistentData().m_128379_(P + "skill_flight_rolled", true);
        VillagerEntityMCA near = game.villager(false, 620, 64, 0); // a non-flyer within 128 walks
        near.getPersistentData().m_128379_(P + "skill_flight_rolled", true);
        for (VillagerEntityMCA unit : List.of(flyer, walker, near)) {
            h(unit).dragonMca$setEmpireOwner(leader.m_20148_().toString());
            unit.getPersistentData().m_128379_(P + "empire_follow", true);
        }
        // One tick decides all three: the flyer, 700 away, and the walker, 180 away, end within 8
        // of the leader with the flyer not flying, while near, 80 away, stays more than 70 off and
        // on foot.
        game.tick(1);
        assertTrue(flyer.m_20270_(leader) < 8.0F && !NpcFlight.isFlying(flyer));
        assertTrue(walker.m_20270_(leader) < 8.0F);
        assertTrue(near.m_20270_(leader) > 70.0F && !NpcFlight.isFlying(near));
    }

    @Test
    void thirtyHitPointsTearAWornPieceThatIsMendedOnALaterDay() {
        StandInGame game = StandInGame.start();
        VillagerEntityMCA villager = game.villager(false, 0, 64, 0);
        h(villager).dragonMca$setRace(DragonRace.HUMAN);
        villager.m_21051_(Attributes.f_22276_).m_22100_(100);
        villager.m_21153_(100);
        // Day 3 is set first, so the tear is stamped with day 3.
        game.level.m_8615_(3 * 24_000L);
        // A 29-point hit leaves the outfit whole.
        villager.m_6469_(villager.m_269291_().m_269264_(), 29);
        assertEquals(0, h(villager).dragonMca$getTornOutfit());
        // Twenty ticks pass between the hits; the 30-point hit then tears one piece, a single bit
        // (1, 2 or 4), and records day 3.
        game.tick(20);
        villager.m_6469_(villager.m_269291_().m_269264_(), 30);
        int torn = h(villager).dragonMca$getTornOutfit();
        assertTrue(torn == 1 || torn == 2 || torn == 4, String.valueOf(torn));
        assertEquals(3, villager.getPersistentData().m_128454_(P + "outfit_torn_day"));

        // 200 ticks on day 3 leave the tear in place; moving to day 4 and ticking 100 mends it
        // back to 0.
        game.tick(200);
        assertEquals(torn, h(villager).dragonMca$getTornOutfit(), "not mended the same day");
        game.level.m_8615_(4 * 24_000L);
        game.tick(100);
        assertEquals(0, h(villager).dragonMca$getTornOutfit());
    }

    @Test
    void ownersDmzArmourGiftIsWornOtherGiftsGoToMca() {
        StandInGame game = StandInGame.start();
        ServerPlayer owner = game.join("Owner");
        ServerPlayer stranger = game.join("Stranger");
        VillagerEntityMCA villager = game.villager(true, 0, 64, 0);
        h(villager).dragonMca$setEmpireOwner(owner.m_20148_().toString());
        ResourceLocation id = new ResourceLocation("dragonminez", "goku_armor_chestplate");
        // The owner holds two DMZ chestplates; one gift puts the chestplate's id in the gift
        // outfit under chest, takes one from the stack and brings the hearts to 5.
        owner.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.f_257033_.m_7745_(id), 2));
        Memories memories = villager.getVillagerBrain().getMemoriesForPlayer(owner);
        villager.getRelationships().giveGift(owner, memories);
        assertEquals(id.toString(), h(villager).dragonMca$getGiftOutfit().m_128469_("chest").m_128461_("id"));
        assertEquals(1, owner.m_21205_().m_41613_());
        assertEquals(5, memories.getHearts());

        // A non-DMZ stack of two goes through MCA's own gift handling: the hearts go from 5 to 8
        // and one item is taken.
        owner.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42406_, 2));
        villager.getRelationships().giveGift(owner, memories);
        assertEquals(8, memories.getHearts());
        assertEquals(1, owner.m_21205_().m_41613_());

        // The stranger's DMZ leggings are not worn, as the villager belongs to the owner; MCA
        // takes them instead and the stranger ends with 3 hearts.
        stranger.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.f_257033_.m_7745_(
                new ResourceLocation("dragonminez", "vegeta_z_armor_leggings"))));
        villager.getRelationships().giveGift(stranger, villager.getVillagerBrain().getMemoriesForPlayer(stranger));
        assertFalse(h(villager).dragonMca$getGiftOutfit().m_128441_("legs"));
        assertEquals(3, villager.getVillagerBrain().getMemoriesForPlayer(stranger).getHearts());
    }
}
