/*
 * Drives the player-created Dragon Ball feature end to end on a game built by StandInGame.start().
 * A Namekian is given the stats a set needs, the U key opens the creator screen, and labelled
 * buttons are pressed. The test then reads the placed blocks, their persistent data, the
 * CreatedDragonBallSetData entries and the JSON files written under a temporary game directory.
 * Later tests break and re-place balls, use the radar item, and right-click balls to summon
 * dragons. The last test spawns the custom dragon entities directly. create() points FMLPaths at
 * the JUnit temp directory, and the after-each hook clears it again.
 */
package com.eldanor.dragonmca;

import static com.eldanor.dragonmca.StandInGame.becomeLocalPlayer;
import static com.eldanor.dragonmca.StandInGame.last;
import static com.eldanor.dragonmca.StandInGame.lastChat;
import static com.eldanor.dragonmca.StandInGame.press;
import static com.eldanor.dragonmca.StandInGame.stats;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dragonminez.common.init.MainEntities;
import com.dragonminez.common.init.entities.dragon.DragonWishEntity;
import com.dragonminez.common.stats.StatsData;
import com.eldanor.dragonmca.dragonballs.CreatedDragonBallBlocks;
import com.eldanor.dragonmca.dragonballs.CreatedDragonBallSetData;
import com.eldanor.dragonmca.dragonballs.DragonBallEntities;
import com.eldanor.dragonmca.dragonballs.DragonBallItems;
import com.eldanor.dragonmca.dragonballs.DragonSounds;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

/** Jobs 25-29: a set made from the U-key screen, kept on break/place, found by radar, used, and the custom dragons. */
class DragonBallJobsTest {
    /**
     * Namespace prefix shared by every persistent-data key the balls carry, so P + "created_set"
     * reads dragon_mca_compat:created_set.
     */
    private static final String P = "dragon_mca_compat:";
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;
    /**
     * Search box for all() and the entity counts: 600 blocks across in x and z, from y -70 to 330.
     * It covers balls 8 to 16 blocks from the origin and any dragon summoned at one of them.
     */
    private static final AABB ALL = new AABB(-300, -70, -300, 300, 330, 300);

    /**
     * JUnit makes a fresh directory for each test; create() hands it to FMLPaths so the set's
     * definition files land there and can be read back by path.
     */
    @TempDir
    Path gameDir;

    /**
     * Runs after every test, so a game directory set by create() does not carry into the next
     * test.
     */
    @AfterEach
    void forgetGameDir() {
        FMLPaths.setGameDir(null);
    }

    /** A Namekian on a stone floor at y 63 with what a plain set asks: level 200, Ki Control/Manipulation, the TP, PWR 100, 1,000 energy. */
    private static ServerPlayer namekian(StandInGame game, String name, float tp) {
        // The floor is laid before the player joins, so the heightmap around the origin sits on
        // stone at y 63 and the creator places balls at y 65, as the first test expects.
        for (int x = -20; x <= 20; x++) for (int z = -20; z <= 20; z++) game.level.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 3);
        ServerPlayer player = game.join(name);
        // Stands the player at the block centre of the origin column; the radius checks in the
        // first test measure from x 0, z 0.
        player.m_6034_(0.5, 64, 0.5);
        StatsData s = stats(player);
        s.getCharacter().setRace("namekian");
        // Each value meets one requirement of a plain set exactly. A test that lowers one of them
        // gets a refusal naming only what is missing.
        s.setLevel(200);
        s.getSkills().setSkillLevel("kicontrol", 1);
        s.getSkills().setSkillLevel("kimanipulation", 1);
        s.setStat("PWR", 100);
        // The TP varies per test. 200,000 is spent in full by a two-ball set, 400,000 falls short
        // of a Ball Color set, and 0 lets the loop test set TP itself before each request.
        s.getResources().setTrainingPoints(tp);
        s.getResources().setCurrentEnergy(1000);
        return player;
    }

    /** The integrated client's local player is this player, of this DMZ race; key U, then a client tick. */
    private static Screen pressU(ServerPlayer player, String race) {
        Minecraft mc = Minecraft.m_91087_();
        becomeLocalPlayer(player);
        // The race is set on the client player's stats, since U is gated on it: a human gets no
        // screen, which the refusal test sees as a null return.
        stats(mc.f_91074_).getCharacter().setRace(race);
        mc.pressKey(85);
        mc.m_91398_();
        // The screen open after the tick, or null when the key opened nothing.
        return mc.f_91080_;
    }

    /** Opens the creator with U, presses the buttons whose labels start so, then Create; returns the player's balls, star 1 first. */
    private List<BlockPos> create(StandInGame game, ServerPlayer player, String... buttons) {
        // Must come before the buttons, because Create writes the set's files under the game
        // directory.
        FMLPaths.setGameDir(gameDir);
        pressU(player, "namekian");
        // Each press moves a cycling option one step, which is how a single "Amount:" press turns
        // the default of seven balls into two.
        for (String button : buttons) press(button);
        press("Create");
        // Keeps the overworld entries whose owner string is this player's UUID and returns their
        // positions in stored order, which the tests treat as star 1 first. A refused request
        // therefore returns the earlier set's balls.
        return data(game).inDimension(Level.f_46428_).stream().filter(e -> e.owner().equals(player.m_20148_().toString()))
                .map(CreatedDragonBallSetData.Entry::blockPos).toList();
    }

    private static CreatedDragonBallSetData data(StandInGame game) {
        return CreatedDragonBallSetData.get(game.level);
    }

    private static CompoundTag ball(StandInGame game, BlockPos pos) {
        // The ball's block entity keeps its set id, owner, name and dragon options in Forge
        // persistent data.
        return game.level.m_7702_(pos).getPersistentData();
    }

    /** Right-click on the top face of the block at pos with the main hand. */
    private static InteractionResult useOn(StandInGame game, ServerPlayer player, BlockPos pos) {
        // The hit is on the top face at the block's centre, so a held ball is placed one block
        // above pos, and a ball block at pos is used in place.
        return player.f_8941_.m_7179_(player, game.level, player.m_21205_(), MAIN,
                new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5), Direction.UP, pos, false));
    }

    private static List<Entity> all(StandInGame game, EntityType<?> type) {
        // Matches the exact entity type, so only dragons of that one type are counted.
        return game.level.m_6249_(null, ALL, e -> e.m_6095_() == type);
    }

    private static JsonObject json(Path file) throws Exception {
        return new JsonParser().parse(Files.readString(file)).getAsJsonObject();
    }

    @Test
    void createButtonPlacesASetAroundTheNamekianAndWritesItsFiles() throws Exception {
        StandInGame game = StandInGame.start();
        // 200,000 TP is exactly what this request costs, since TP is checked as zero afterwards.
        ServerPlayer piccolo = namekian(game, "Piccolo", 200_000);
        // Amount 7 -> 2, Shenron -> Porunga, green -> red dragon, Pearl -> Orb.
        List<BlockPos> balls = create(game, piccolo, "Amount:", "Dragon:", "Dragon Color:", "Size:");

        assertEquals(2, balls.size());
        // All balls of one set share one set id, taken here from star 1.
        String set = ball(game, balls.get(0)).m_128461_(P + "created_set");
        for (int i = 0; i < 2; i++) {
            BlockPos pos = balls.get(i);
            CompoundTag data = ball(game, pos);
            // BALLS is indexed from 0 for star 1, so ball i must be the block of star i + 1.
            assertEquals(CreatedDragonBallBlocks.BALLS[i].get(), game.level.m_8055_(pos).m_60734_());
            // The radius is random (the player's RandomSource): 8 to 16, rounded to the block.
            double radius = Math.hypot(pos.m_123341_(), pos.m_123343_());
            // Rounding each coordinate to a block moves the distance by under 0.71, so a radius of
            // 8 to 16 lands between 7.2 and 16.8.
            assertTrue(radius > 7.2 && radius < 16.8, "radius " + radius);
            assertEquals(65, pos.m_123342_(), "one above the heightmap of the stone floor");
            assertEquals(set, data.m_128461_(P + "created_set"));
            assertEquals(piccolo.m_20148_().toString(), data.m_128461_(P + "created_owner"));
            assertEquals("Piccolo's " + (i + 1) + " Star Dragon Ball", data.m_128461_(P + "ball_name"));
            // Dragon, dragon colour and size were each pressed once from 0, so all read 1;
            // ball_color was not pressed and keeps its value.
            assertEquals(List.of(1, 1, 1, 0xFFFFFFFF), List.of(data.m_128451_(P + "created_dragon"),
                    data.m_128451_(P + "created_dragon_color"), data.m_128451_(P + "created_size"), data.m_128451_(P + "ball_color")));
        }
        // The request spent all 200,000 TP and all 1,000 energy.
        assertEquals(0, stats(piccolo).getResources().getTrainingPoints());
        assertEquals(0, stats(piccolo).getResources().getCurrentEnergy());

        // The folder is player_ plus the set id with its hyphens removed, so an id a-b-c gives
        // player_abc.
        Path definitions = gameDir.resolve("dragonballs/player_" + set.replace("-", "") + "/definitions");
        JsonObject ballset = json(definitions.resolve("ballset.json"));
        assertEquals("Piccolo's Dragon Ball Set", ballset.get("display_name").getAsString());
        // The blocks object maps star number to block id; star 2 is dball2.
        assertEquals("dball2", ballset.getAsJsonObject("blocks").get("2").getAsString());
        assertEquals("minecraft:overworld", ballset.getAsJsonArray("dimensions").get(0).getAsString());
        JsonObject dragon = json(definitions.resolve("dragon.json"));
        // Porunga was chosen by the Dragon: press, and its definition carries three wishes.
        assertEquals("porunga", dragon.get("entity_registry_name").getAsString());
        assertEquals(3, dragon.get("wish_count").getAsInt());

        // The creator hands a radar item to the player with the set.
        assertTrue(piccolo.m_150109_().m_36063_(new ItemStack(DragonBallItems.CREATED_BALL_RADAR.get())));
        assertEquals("Dragon Balls created! They spawned nearby for testing.", lastChat(piccolo));
    }

    @Test
    void refusalsNameWhatIsMissingAndTakeNothing() {
        StandInGame game = StandInGame.start();
        // A human pressing U gets no screen at all, so nothing can be requested.
        assertNull(pressU(game.join("Krillin"), "human"), "U opens nothing for a non-Namekian");

        ServerPlayer nail = namekian(game, "Nail", 400_000);
        StatsData s = stats(nail);
        // Four requirements are broken at once. The refusal lists each in order, giving the
        // current value where it is a number.
        s.setLevel(150);
        s.getSkills().setSkillLevel("kicontrol", 0);
        s.setStat("PWR", 5);
        s.getResources().setCurrentEnergy(10);
        // No buttons are pressed, so this asks for a plain set with the defaults.
        create(game, nail);
        assertEquals("Missing: Level 200 (you have 150), Ki Control, 100 Ki Power (you have 5), 1,000 Energy (you have 10)", lastChat(nail));

        s.setLevel(200);
        s.getSkills().setSkillLevel("kicontrol", 1);
        s.setStat("PWR", 100);
        // Energy of 2,000 leaves 1,000 after the set bought below, which the test checks later.
        s.getResources().setCurrentEnergy(2000);
        // Ball Color raises the price: it also needs Ki Protection and 560,000 TP, and the
        // player's 400,000 falls short.
        create(game, nail, "Ball Color:");
        assertEquals("Missing: Ki Protection, 560,000 TP (you have 400,000)", lastChat(nail));

        // One set each: the second request is refused and costs nothing.
        assertEquals(2, create(game, nail, "Amount:").size());
        assertEquals(2, create(game, nail, "Amount:").size());
        assertEquals("You already created a Dragon Ball set. Find or use that set before creating another.", lastChat(nail));
        // The refused second request left TP and energy where the first set put them.
        assertEquals(200_000, s.getResources().getTrainingPoints());
        assertEquals(1000, s.getResources().getCurrentEnergy());

        // All dimensions asks 5,000,000 TP: the failed request kills the player.
        create(game, nail, "Scatter:");
        assertTrue(nail.m_21224_());
    }

    @Test
    void breakingABallDropsItsDataAndPlacingItBackRestoresIt() {
        StandInGame game = StandInGame.start();
        ServerPlayer piccolo = namekian(game, "Piccolo", 200_000);
        BlockPos pos = create(game, piccolo, "Amount:").get(0);
        // A copy of the data is taken first, since the block and its data are gone after the
        // break.
        CompoundTag before = ball(game, pos).m_6426_();

        // The break call reports false, yet the block is air afterwards and an item is dropped, so
        // the mod removes the ball itself.
        assertFalse(piccolo.f_8941_.m_9280_(pos), "the break is cancelled");
        assertTrue(game.level.m_8055_(pos).m_60795_());
        // The broken ball's entry leaves the saved data, and one of the two remains.
        assertEquals(1, data(game).inDimension(Level.f_46428_).size());
        // The dropped item lies within one block of the old spot. It carries the ball's name and
        // the whole block data under ball_data.
        ItemStack item = ((ItemEntity) game.level.m_6249_(null, new AABB(pos).m_82400_(1), e -> e instanceof ItemEntity).get(0)).m_32055_();
        assertEquals("Piccolo's 1 Star Dragon Ball", item.m_41786_().getString());
        assertEquals(before, item.m_41783_().m_128469_(P + "ball_data"));

        piccolo.m_21008_(MAIN, item);
        // The ball is placed against the top of the stone at (3, 63, 3), so it lands at (3, 64,
        // 3).
        BlockPos ground = new BlockPos(3, 63, 3);
        assertEquals(InteractionResult.SUCCESS, useOn(game, piccolo, ground));
        BlockPos back = ground.m_7494_();
        assertEquals(CreatedDragonBallBlocks.BALLS[0].get(), game.level.m_8055_(back).m_60734_());
        assertEquals(before, ball(game, back));
        // Placing the ball adds its new position back to its set's entries.
        assertTrue(data(game).find(before.m_128461_(P + "created_set")).stream().anyMatch(e -> e.blockPos().equals(back)));

        // Placed from the off hand while the main hand holds the radar, it keeps its data too.
        piccolo.f_8941_.m_9280_(back);
        ItemStack offHand = ((ItemEntity) game.level.m_6249_(null, new AABB(back), e -> e instanceof ItemEntity).get(0)).m_32055_();
        piccolo.m_21008_(MAIN, new ItemStack(DragonBallItems.CREATED_BALL_RADAR.get()));
        piccolo.m_21008_(InteractionHand.OFF_HAND, offHand);
        // The hit targets the same stone, so the off-hand ball goes back to (3, 64, 3) and must
        // carry the same data.
        piccolo.f_8941_.m_7179_(piccolo, game.level, offHand, InteractionHand.OFF_HAND, new BlockHitResult(new Vec3(3.5, 64, 3.5), Direction.UP, ground, false));
        assertEquals(before, ball(game, back));
    }

    @Test
    void radarPointsToTheNearestBallAndCoolsDown() {
        StandInGame game = StandInGame.start();
        ServerPlayer piccolo = namekian(game, "Piccolo", 200_000);
        piccolo.m_21008_(MAIN, new ItemStack(DragonBallItems.CREATED_BALL_RADAR.get()));
        // Each use is a right-click in the air with the radar in the main hand; replies go to the
        // action-bar list.
        Runnable use = () -> piccolo.f_8941_.m_6261_(piccolo, game.level, piccolo.m_21205_(), MAIN);
        use.run();
        assertEquals("Dragon Ball Radar: no player-created Dragon Balls in this dimension.", last(piccolo.actionBar));
        use.run();
        // The second use, right after the first, adds no line while the radar cools down.
        assertEquals(1, piccolo.actionBar.size(), "nothing while cooling down");
        // Ten ticks clear the cooldown before the next reading.
        game.tick(10);

        // Two balls: star 1 east of the origin, star 2 west.
        List<BlockPos> balls = create(game, piccolo, "Amount:");
        // Each spot is x, z and the expected direction. From 100 blocks east both balls, within 16
        // of the origin, lie west, and so on for each side.
        String[][] spots = {{"100", "0", "West"}, {"-100", "0", "East"}, {"0", "100", "North"}, {"0", "-100", "South"}};
        for (String[] spot : spots) {
            piccolo.m_6034_(Integer.parseInt(spot[0]) + 0.5, 64, Integer.parseInt(spot[1]) + 0.5);
            // Takes the squared block distance to each ball; the nearest, rounded down after the
            // square root, is the number the radar must print.
            double nearest = Math.min(balls.get(0).m_123331_(piccolo.m_20183_()), balls.get(1).m_123331_(piccolo.m_20183_()));
            use.run();
            assertEquals("Dragon Ball Radar: " + spot[2] + " — " + (int) Math.sqrt(nearest) + " blocks away", last(piccolo.actionBar));
            // Waits out the cooldown between readings.
            game.tick(10);
        }
    }

    @Test
    void usingABallConsumesTheSetAndSummonsItsDragonFacingThePlayer() {
        StandInGame game = StandInGame.start();
        ServerPlayer piccolo = namekian(game, "Piccolo", 200_000);
        // Yaw 90 is set before creation; the dragon must take the player's facing.
        piccolo.m_146922_(90F);
        List<BlockPos> balls = create(game, piccolo, "Amount:");

        // Using star 2 works as well as star 1, and the use returns CONSUME.
        assertEquals(InteractionResult.CONSUME, useOn(game, piccolo, balls.get(1)));
        // Every ball block of the set is cleared and the set's entries are removed.
        for (BlockPos b : balls) assertTrue(game.level.m_8055_(b).m_60795_());
        assertTrue(data(game).inDimension(Level.f_46428_).isEmpty());
        // No dragon was chosen, so the default Shenron is found by its entity type anywhere in
        // ALL.
        DragonWishEntity shenron = (DragonWishEntity) all(game, MainEntities.SHENRON.get()).get(0);
        assertEquals("shenron", shenron.getDragonDefinitionId());
        assertEquals("Piccolo", shenron.getOwnerName());
        // The summon lasts 12,000 ticks from the current game time.
        assertEquals(game.level.m_46467_() + 12_000L, shenron.getSummonExpiresAt());
        assertEquals(90F, shenron.m_146908_());
        // The dragon stands at the x centre of the used ball's block.
        assertEquals(balls.get(1).m_123341_() + 0.5, shenron.m_20185_());
    }

    @Test
    void eachDragonChoiceSummonsItsDragonAndABallWithoutASetSummonsNothing() {
        StandInGame game = StandInGame.start();
        // TP starts at 0; the loop sets TP and energy afresh before each set, since each creation
        // spends them.
        ServerPlayer piccolo = namekian(game, "Piccolo", 0);
        EntityType<?>[] dragons = {MainEntities.PORUNGA.get(), DragonBallEntities.CUSTOM_1.get(),
                MainEntities.getDragonWishEntityOrThrow("dragon_3").get(), MainEntities.getDragonWishEntityOrThrow("dragon_4").get()};
        // A null id means that dragon's definition id is not checked; only its entity type is
        // counted.
        String[] ids = {"porunga", null, "dragon_3", "dragon_4"};
        String[] presses = {"Amount:", "Dragon:", "Dragon:", "Dragon:", "Dragon:"};
        // Runs one step past the last dragon for the case of a ball with no set, which ends the
        // test with return.
        for (int n = 0; n <= dragons.length; n++) {
            stats(piccolo).getResources().setTrainingPoints(200_000);
            stats(piccolo).getResources().setCurrentEnergy(1000);
            // For n below 4 this presses Amount: and then Dragon: n + 1 times, so n 0 gives
            // Porunga. For n 4 only Amount: is pressed.
            List<BlockPos> balls = create(game, piccolo, Arrays.copyOf(presses, n < dragons.length ? n + 2 : 1));
            if (n == dragons.length) {
                // A ball whose set is gone: the use is consumed and nothing comes.
                data(game).remove(ball(game, balls.get(0)).m_128461_(P + "created_set"));
                // Counts every entity in ALL before and after the use; equal counts mean nothing
                // was summoned or dropped.
                int entities = game.level.m_6249_(null, ALL, e -> true).size();
                assertEquals(InteractionResult.CONSUME, useOn(game, piccolo, balls.get(0)));
                assertEquals(entities, game.level.m_6249_(null, ALL, e -> true).size());
                return;
            }
            // The use consumes this set, so the one-set rule does not refuse the next iteration's
            // request.
            useOn(game, piccolo, balls.get(0));
            List<Entity> summoned = all(game, dragons[n]);
            assertEquals(1, summoned.size(), "dragon " + n);
            if (ids[n] != null) assertEquals(ids[n], ((DragonWishEntity) summoned.get(0)).getDragonDefinitionId());
        }
    }

    @Test
    void customDragonsAreGuardedRoarAndIdle() {
        StandInGame game = StandInGame.start();
        Mob one = DragonBallEntities.CUSTOM_1.get().m_20615_(game.level);
        game.level.m_7967_(one);
        DamageSources damage = one.m_269291_();
        // A custom dragon added straight to the level refuses 500 damage of this type, and its
        // health stays at 100.
        assertFalse(one.m_6469_(damage.m_269264_(), 500F));
        assertEquals(100F, one.m_21223_());

        Mob two = DragonBallEntities.CUSTOM_2.get().m_20615_(game.level);
        game.level.m_7967_(two);
        // The controller named main in this entity's animation manager, looked up by the entity's
        // id.
        AnimationController<?> roar = ((GeoEntity) two).getAnimatableInstanceCache().getManagerForId(two.m_19879_()).getAnimationControllers().get("main");
        // The roar triggers on tick 600 after the spawn, not on tick 599.
        game.tick(599);
        assertFalse(roar.isPlayingTriggeredAnimation());
        game.tick(1);
        assertEquals("roar", roar.getCurrentRawAnimation().getAnimationStages().get(0).animationName());
        assertTrue(roar.isPlayingTriggeredAnimation());
        // The roar sound follows the animation's start by 11 ticks: none after 10, exactly one
        // after the 11th.
        game.tick(10);
        assertTrue(game.level.playedSounds.isEmpty());
        game.tick(1);
        assertEquals(List.of(DragonSounds.CUSTOM_2_ROAR.get()), game.level.playedSounds);
        assertFalse(two.m_6469_(damage.m_269264_(), 500F));
        // The first damage type is refused, but the second lands and kills CUSTOM_2 at 500 damage.
        assertTrue(two.m_6469_(damage.m_269341_(), 500F));
        assertTrue(two.m_21224_());

        GeoEntity three = (GeoEntity) DragonBallEntities.CUSTOM_3.get().m_20615_(game.level);
        @SuppressWarnings({"unchecked", "rawtypes"})
        AnimationController<GeoEntity> idle = (AnimationController) three.getAnimatableInstanceCache().getManagerForId(0).getAnimationControllers().get("main");
        idle.process(new AnimationState<>(three, 0, 0, 0, false));
        RawAnimation.Stage stage = idle.getCurrentRawAnimation().getAnimationStages().get(0);
        assertEquals("idle", stage.animationName());
        // The idle animation is set to loop.
        assertTrue(stage.loop());
    }
}
