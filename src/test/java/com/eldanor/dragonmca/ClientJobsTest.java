/*
 * Checks the client's screens and the renderers' decisions without a display. Screens are driven
 * by key presses, client ticks and labelled button presses through StandInGame helpers, and their
 * output is read from the strings one render records. Renderers are called straight from the
 * registered providers. A GeckoLib listener collects each frame's events, so a test can read the
 * model, texture, animation, colour and scale the renderer chose, and the avatar it drew. RENDERS
 * is static state shared by every test, cleared on each draw.
 */
package com.eldanor.dragonmca;

import static com.eldanor.dragonmca.StandInGame.labels;
import static com.eldanor.dragonmca.StandInGame.press;
import static com.eldanor.dragonmca.StandInGame.stats;
import static com.eldanor.dragonmca.StandInGame.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.dragonminez.common.init.MainBlocks;
import com.eldanor.dragonmca.client.EmpireClientState;
import com.eldanor.dragonmca.dragonballs.CreatedDragonBallBlocks;
import com.eldanor.dragonmca.dragonballs.DragonBallEntities;
import com.eldanor.dragonmca.race.DragonRace;
import com.eldanor.dragonmca.race.DragonRaceHolder;
import com.mojang.blaze3d.vertex.PoseStack;

import forge.net.conczin.mca.client.gui.InteractScreen;
import forge.net.conczin.mca.entity.EntitiesMCA;
import forge.net.conczin.mca.entity.VillagerEntityMCA;
import forge.net.conczin.mca.entity.ai.Traits;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.event.GeoRenderEvent;
import software.bernie.geckolib.renderer.GeoBlockRenderer;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Jobs 30 and 31: the client's screens (keys, packets, MCA buttons, race tooltip) and the renderers' decisions. */
class ClientJobsTest {
    /**
     * Filled by the GeckoLib listener; draw returns the last event recorded during its frame.
     */
    private static final List<GeoRenderEvent> RENDERS = new ArrayList<>();
    private static final Minecraft MC = Minecraft.m_91087_();

    /** Presses the widget of that label, then types the text. */
    private static void type(String label, String typed) {
        // Pressing the box focuses it, so the char events that follow reach it through the current
        // screen.
        press(label);
        for (char c : typed.toCharArray()) MC.f_91080_.m_5534_(c, 0);
    }

    private static String screen() {
        // The open screen's simple class name, or null when none is open, so tests can name
        // screens without importing them.
        return MC.f_91080_ == null ? null : MC.f_91080_.getClass().getSimpleName();
    }

    private static List<String> drawn() {
        GuiGraphics graphics = new GuiGraphics();
        MC.f_91080_.m_88315_(graphics, 0, 0, 0f);
        return graphics.drawnText;
    }

    /** One frame of the renderer registered for the entity's or block entity's type; GeckoLib's post-render event tells what it drew. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <E extends GeoRenderEvent> E draw(Object target) {
        // The listener is added when the list is empty, as on first use; clearing afterwards keeps
        // only this frame's events.
        if (RENDERS.isEmpty()) MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, GeoRenderEvent.class, RENDERS::add);
        RENDERS.clear();
        // Entities use the renderer provider registered for their type; any other target is cast
        // to a block entity and uses the block-entity provider; both draw one frame with a fresh
        // pose stack and buffers.
        if (target instanceof Entity e) ((EntityRendererProvider) ModLoader.ENTITY_RENDERERS.get(e.m_6095_())).m_174009_(new EntityRendererProvider.Context())
                .m_7392_(e, 0f, 0f, new PoseStack(), new MultiBufferSource.BufferSource(), 15728880);
        else ((BlockEntityRendererProvider) ModLoader.BLOCK_ENTITY_RENDERERS.get(((BlockEntity) target).m_58903_())).m_173570_(new BlockEntityRendererProvider.Context())
                .m_6922_((BlockEntity) target, 0f, new PoseStack(), new MultiBufferSource.BufferSource(), 15728880, 0);
        // Fails with an index error if the frame posted no GeckoLib event.
        return (E) RENDERS.get(RENDERS.size() - 1);
    }

    private static Entity avatar(Entity villager) {
        // The avatar is the entity the Geo renderer actually drew, which for villagers is a
        // separate player entity and not the villager.
        return ((GeoRenderEvent.Entity.Post) draw(villager)).getEntity();
    }

    private static float scale(Matrix4f pose) {
        // Reads the y scale of the pose matrix.
        return pose.getScale(new Vector3f()).y;
    }

    private static float ballScale(BlockEntity ball) {
        return scale(((GeoRenderEvent.Block.Post) draw(ball)).getRenderer().renderedPose);
    }

    private static String anim(Object animatable, String controller) {
        // Gives the first stage's animation name of the named controller, or "stopped" when it
        // isn't playing, so two controllers can be compared as one string.
        AnimationController<?> c = ((GeoAnimatable) animatable).getAnimatableInstanceCache().getManagerForId(0).getAnimationControllers().get(controller);
        return c.getAnimationState() == AnimationController.State.STOPPED ? "stopped" : c.getCurrentRawAnimation().getAnimationStages().get(0).animationName();
    }

    /** The client's copy of a villager of that race, as the server syncs it. */
    private static VillagerEntityMCA clientVillager(DragonRace race, boolean female) {
        // Spawned straight into the client level, the villager has the race the server's sync
        // would give it.
        VillagerEntityMCA villager = (female ? EntitiesMCA.FEMALE_VILLAGER : EntitiesMCA.MALE_VILLAGER).get().m_20615_(MC.f_91073_);
        ((DragonRaceHolder) villager).dragonMca$setRace(race);
        MC.f_91073_.m_7967_(villager);
        return villager;
    }

    /**
     * Key O opens the command table, and each of its screens returns to that same table instance.
     */
    @Test
    void keyOOpensTheCommandTableAndEachOfItsScreensReturnsToIt() {
        StandInGame game = StandInGame.start();
        ServerPlayer boss = game.connect("Boss");
        ((DragonRaceHolder) clientVillager(DragonRace.HUMAN, false)).dragonMca$setEmpireOwner(boss.m_20148_().toString());
        // The banner in the client inventory becomes the Logo screen's White Banner button.
        MC.f_91074_.m_150109_().m_36054_(new ItemStack(Items.f_42660_));
        MC.pressKey(79);
        MC.m_91398_();
        Screen table = MC.f_91080_;
        assertEquals("EmpiresScreen", screen());
        assertEquals(List.of("Follow", "Hold", "Defend", "Attack", "Retreat", "Wander", "Aggressive", "Train", "Gather", "Line", "Wedge", "Ring",
                "Column", "Scatter", "Rally", "Settle", "Unsettle", "Create", "Logo", "Close"), labels());
        assertTrue(drawn().contains("Hired nearby: 1"));
        AbstractWidget camp = widget("Unsettle");
        // Unsettle starts outside the order panel; scrolling by -3 brings it into view.
        assertFalse(camp.f_93624_, "below the order panel");
        table.m_6050_(200, 100, -3);
        assertTrue(camp.f_93624_, "scrolled into view");
        // Each row names a button on the table, the screen it opens and the button that comes
        // back; Create comes before Edit and Disband because those only exist once an alliance is
        // made.
        String[][] hops = {{"Train", "TrainScreen", "Cancel"}, {"Logo", "AllianceLogoScreen", "White Banner"}, {"Create", "AllianceNameScreen", "Create Alliance"},
                {"Edit", "AllianceEditScreen", "Back"}, {"Disband", "ConfirmScreen", "No"}};
        for (String[] hop : hops) {
            press(hop[0]);
            assertEquals(hop[1], screen());
            if (hop[0].equals("Create")) type("Alliance name", "Red Ribbon");
            press(hop[2]);
            assertSame(table, MC.f_91080_, hop[0]);
            MC.m_91398_();
        }
        // With an alliance, positions 17 to 20 hold Edit, Disband, Logo and Close in place of
        // Create.
        assertEquals(List.of("Edit", "Disband", "Logo", "Close"), labels().subList(17, 21));
    }

    /**
     * Key U opens the dragon ball creator only for a Namekian.
     */
    @Test
    void keyUOpensTheDragonBallCreatorForNamekiansOnly() {
        StandInGame game = StandInGame.start();
        game.connect("Nail");
        // The first press, as a Saiyan, opens nothing; only the Namekian press leaves the creator
        // open.
        for (String race : new String[] {"saiyan", "namekian"}) {
            stats(MC.f_91074_).getCharacter().setRace(race);
            MC.pressKey(85);
            MC.m_91398_();
        }
        assertEquals("DragonBallCreatorScreen", screen());
        assertEquals(List.of("Amount: 7", "Balls: Earth", "Dragon: SHENRON", "Dragon Color: GREEN", "Ball Color: ORANGE", "Size: Pearl (0.3)",
                "Scatter: This Dimension", "Create", "Close"), labels());
        // One press takes Amount from 7 to 2.
        press("Amount: 7");
        assertEquals("Amount: 2", labels().get(0));
        press("Close");
        stats(MC.f_91074_).getCharacter().setRace("saiyan");
        MC.pressKey(85);
        MC.m_91398_();
        assertNull(MC.f_91080_, "not for a Saiyan");
    }

    /**
     * MCA's InteractScreen gains Stats and Hire, a race popup, the stats sheet and, with an
     * alliance and dmzteach, Promote and Teach.
     */
    @Test
    void mcaInteractScreenGetsEmpireButtonsRaceTooltipAndTheStatsScreen() {
        StandInGame game = StandInGame.start();
        ServerPlayer boss = game.connect("Boss");
        VillagerEntityMCA villager = game.villager(false, boss.m_20185_() + 2, boss.m_20186_(), boss.m_20189_());
        DragonRaceHolder holder = (DragonRaceHolder) villager;
        holder.dragonMca$setRace(DragonRace.SAIYAN);
        villager.getTraits().removeTrait(Traits.INFERTILE); // the race rolled on join may have been a forced-male one
        MC.m_91152_(new InteractScreen(villager));
        Screen interact = MC.f_91080_;
        press("Interact");
        // Without an alliance, Hire is shown but inactive, and there is no Promote or Teach.
        assertEquals(List.of("Chat", "Joke", "Flirt", "Back", "Stats", "Hire (needs Alliance)"), labels());
        assertFalse(widget("Hire (needs Alliance)").f_93623_);
        assertTrue(drawn().containsAll(List.of("Race", "Saiyan")));
        villager.getTraits().addTrait(Traits.LEFT_HANDED);
        // Once the villager has a trait, race is drawn as one 'Race: Saiyan' line.
        assertTrue(drawn().contains("Race: Saiyan"));

        press("Stats");
        Screen sheet = MC.f_91080_;
        assertEquals("NpcStatsScreen", screen());
        assertEquals(List.of("Refresh", "Back"), labels());
        // Health drops to 5 after the sheet has opened, so only a refresh can show it.
        villager.m_21153_(5f);
        MC.m_91398_(); // client level time 0: the sheet asks again and the reply refreshes it in place
        assertSame(sheet, MC.f_91080_);
        assertTrue(drawn().stream().anyMatch(s -> s.startsWith("5 / ")), drawn().toString());
        press("Back");
        assertSame(interact, MC.f_91080_);

        // An alliance name, ownership and a learned skill put Promote in the Hire slot and add
        // Teach, which also needs dmzteach marked as loaded.
        EmpireClientState.setAllianceName("Red Ribbon");
        holder.dragonMca$setEmpireOwner(boss.m_20148_().toString());
        holder.dragonMca$setEmpireOwnerName("Boss");
        stats(MC.f_91074_).getSkills().setSkillLevel("kamehameha", 2);
        ModList.get().addLoaded("dmzteach");
        try {
            press("Interact");
            assertTrue(labels().get(5).startsWith("Promote: ") && labels().get(6).equals("Teach"), labels().toString());
            assertTrue(drawn().containsAll(List.of("Owned By", "Boss")));
            press("Teach");
            // Teach lists the client player's learned skills, here only kamehameha.
            assertEquals(List.of("kamehameha", "Back"), labels());
            press("Back");
            assertSame(interact, MC.f_91080_);
        } finally {
            ModList.get().removeLoaded("dmzteach");
        }
    }

    /**
     * A blank alliance name is refused, and the training screen takes 1 to 240 minutes only.
     */
    @Test
    void screensRefuseABlankAllianceNameAndTrainingOutside1To240Minutes() {
        StandInGame game = StandInGame.start();
        game.connect("Boss");
        MC.pressKey(79);
        MC.m_91398_();
        press("Create");
        type("Alliance name", "   ");
        press("Create Alliance");
        assertTrue(drawn().contains("Enter an alliance name first.") && screen().equals("AllianceNameScreen"));
        press("Back");
        press("Train");
        EditBox minutes = (EditBox) widget("Minutes");
        type("Minutes", "x");
        // Letters are filtered out, so the default 10 remains.
        assertEquals("10", minutes.m_94155_(), "digits only");
        // Focus goes back to the box and three Backspaces clear it each time: 0 is below range,
        // while 2411 is cut to 241 by the three-digit limit and is still above 240.
        for (String bad : new String[] {"0", "2411"}) {
            press("Minutes"); // a click gives the box the focus back from the Start button
            for (int i = 0; i < 3; i++) MC.f_91080_.m_7933_(259, 0, 0);
            type("Minutes", bad);
            press("Start");
            assertTrue(drawn().contains("Enter 1 to 240 minutes.") && screen().equals("TrainScreen"), bad);
        }
        assertEquals("241", minutes.m_94155_(), "three digits at most");
    }

    /**
     * A Saiyan villager is drawn as a DMZ Saiyan avatar with its outfit.
     */
    @Test
    void saiyanVillagerIsDrawnAsADmzSaiyanAvatarWithItsOutfit() {
        StandInGame game = StandInGame.start();
        game.connect("Viewer");
        VillagerEntityMCA villager = clientVillager(DragonRace.SAIYAN, false);
        ((DragonRaceHolder) villager).dragonMca$setTornOutfit(2); // legs torn
        GeoRenderEvent.Entity.Post frame = draw(villager);
        GeoEntityRenderer<?> dmz = frame.getRenderer();
        Player avatar = (Player) frame.getEntity();
        // The avatar uses the DMZ Saiyan model and a male body-type texture.
        assertEquals("dragonminez:geo/entity/races/saiyan.geo.json", dmz.renderedModel.toString());
        assertTrue(dmz.renderedTexture.toString().startsWith("dragonminez:textures/entity/races/saiyan/bodytype_male_"), dmz.renderedTexture.toString());
        // A Saiyan avatar's tail is visible, so the tail controller plays base.tail beside
        // base.idle.
        assertTrue(stats(avatar).getCharacter().hasSaiyanTail() && stats(avatar).getStatus().isTailVisible());
        assertEquals("base.idle base.tail", anim(avatar, "controller") + " " + anim(avatar, "tailcontroller"));
        assertTrue(avatar.m_6844_(EquipmentSlot.LEGS).m_41619_(), "torn piece bare");
        assertFalse(avatar.m_6844_(EquipmentSlot.FEET).m_41619_(), "boots worn");
    }

    /**
     * The avatar follows the villager's state, babies are drawn at half size, and logout clears
     * the avatars.
     */
    @Test
    void avatarFollowsTheVillagersStateBabiesAreHalfSizeAndLogoutClearsAvatars() {
        StandInGame game = StandInGame.start();
        game.connect("Viewer");
        VillagerEntityMCA villager = clientVillager(DragonRace.BIO_ANDROID, false);
        DragonRaceHolder holder = (DragonRaceHolder) villager;
        // Palette 0 gives the avatar the body colour #196BFF checked below.
        holder.dragonMca$setBioChildPalette(0);
        CompoundTag gift = new CompoundTag();
        // The gift outfit stores a chest stack as NBT under "chest", and the avatar wears that
        // item.
        gift.m_128365_("chest", new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("dragonminez", "goku_armor_chestplate"))).m_41739_(new CompoundTag()));
        holder.dragonMca$setGiftOutfit(gift);
        // A combat animation with ticks left overrides idle on the main controller.
        holder.dragonMca$setCombatAnimation("base.punch1");
        holder.dragonMca$setCombatAnimationTicks(5);
        Entity avatar = avatar(villager);
        assertEquals("base.punch1 base.tail", anim(avatar, "controller") + " " + anim(avatar, "tailcontroller"));
        assertEquals("#196BFF", stats(avatar).getCharacter().getBodyColor());
        assertEquals("goku_armor_chestplate", ForgeRegistries.ITEMS.getKey(((Player) avatar).m_6844_(EquipmentSlot.CHEST).m_41720_()).m_135815_(), "gift worn");
        // Once the combat ticks are gone and the villager is set airborne, the avatar plays
        // fly_idle.
        holder.dragonMca$setCombatAnimationTicks(0);
        villager.m_20242_(true);
        villager.m_6853_(false);
        assertEquals("base.fly_idle", anim(avatar(villager), "controller"));

        VillagerEntityMCA baby = clientVillager(DragonRace.HUMAN, true);
        // An age of -24000 makes the villager a baby: it crouches, has no tail, is drawn at half
        // scale and is female as spawned.
        baby.m_146762_(-24000);
        GeoRenderEvent.Entity.Post frame = draw(baby);
        assertEquals("base.crouching stopped", anim(frame.getEntity(), "controller") + " " + anim(frame.getEntity(), "tailcontroller"));
        assertEquals(0.5f, scale(frame.getRenderer().renderedPose), 1e-4);
        assertEquals("female", stats(frame.getEntity()).getCharacter().getGender());

        // Avatars are cached per villager; clearing the level drops the cache, and the level is
        // put back so the villager can be drawn again with a new avatar.
        assertSame(avatar, avatar(villager), "one avatar per villager");
        MC.m_91320_(null);
        MC.f_91073_ = (ClientLevel) villager.m_9236_();
        assertNotSame(avatar, avatar(villager), "avatars cleared on logout");
    }

    /**
     * A created ball is drawn as the DMZ ball of its star count, scaled and tinted.
     */
    @Test
    void createdBallIsDrawnAsTheDmzBallOfItsStarScaledAndTinted() {
        StandInGame game = StandInGame.start();
        BlockPos pos = new BlockPos(4, 70, 4);
        game.level.m_7731_(pos, CreatedDragonBallBlocks.BALLS[2].get().m_49966_(), 3);
        BlockEntity ball = game.level.m_7702_(pos);
        // Two cases: size 5 with colour 0xFF0000, then size 0 with colour 0; ball index 2 uses the
        // three-star texture.
        for (int[] sizeColour : new int[][] {{5, 0xFF0000}, {0, 0}}) {
            ball.getPersistentData().m_128405_("dragon_mca_compat:created_size", sizeColour[0]);
            ball.getPersistentData().m_128405_("dragon_mca_compat:ball_color", sizeColour[1]);
            GeoBlockRenderer<?> dmz = ((GeoRenderEvent.Block.Post) draw(ball)).getRenderer();
            assertEquals("dragonminez:textures/block/dball3.png", dmz.renderedTexture.toString());
            // Colour 0 means no tint, opaque white; any other colour gets full alpha, e.g.
            // 0xFF0000 becomes 0xFFFF0000.
            assertEquals(sizeColour[1] == 0 ? 0xFFFFFFFF : 0xFFFF0000, dmz.renderedColor.argbInt(), "no colour: DMZ's own");
            // Size 0 draws at 0.3 and size 5 at 2.0.
            assertEquals(sizeColour[0] == 0 ? 0.3f : 2.0f, scale(dmz.renderedPose), 1e-4);
        }
    }

    /**
     * A DMZ ball takes the size the server sends, until the ball is broken or the player logs out.
     */
    @Test
    void dmzBallsTakeTheSizeTheServerSendsUntilBrokenOrLoggedOut() {
        StandInGame game = StandInGame.start();
        BlockPos pos = new BlockPos(3, 70, 3);
        game.level.m_7731_(pos, CreatedDragonBallBlocks.BALLS[0].get().m_49966_(), 3);
        game.level.m_7702_(pos).getPersistentData().m_128405_("dragon_mca_compat:created_size", 5);
        game.level.m_7702_(pos).getPersistentData().m_128359_("dragon_mca_compat:created_set", "set");
        // A DMZ ball block entity is built at the created ball's position without being placed in
        // any level.
        BlockEntity dmzBall = ((EntityBlock) MainBlocks.DBALL1_BLOCK.get()).m_142194_(pos, MainBlocks.DBALL1_BLOCK.get().m_49966_());
        game.connect("Watcher"); // joining sends the chunk, and with it the ball's size
        // The size arrives with the chunk sent at join.
        assertEquals(2.0f, ballScale(dmzBall), 1e-4);
        MC.m_91320_(null);
        // Clearing the level drops the size, so the ball falls back to 1.0.
        assertEquals(1.0f, ballScale(dmzBall), 1e-4);
        ServerPlayer second = game.connect("Second");
        assertEquals(2.0f, ballScale(dmzBall), 1e-4);
        // Breaking the block at that position drops the size again.
        second.f_8941_.m_9280_(pos);
        assertEquals(1.0f, ballScale(dmzBall), 1e-4);
    }

    /**
     * Custom dragons are drawn with their own models, animations and glow layers.
     */
    @Test
    void customDragonsAreDrawnWithTheirModelsAnimationsAndGlowLayers() {
        StandInGame game = StandInGame.start();
        List<Entity> dragons = List.of(DragonBallEntities.CUSTOM_1.get().m_20615_(game.level), DragonBallEntities.CUSTOM_2.get().m_20615_(game.level),
                DragonBallEntities.CUSTOM_3.get().m_20615_(game.level));
        for (int i = 0; i < 3; i++) {
            // The first dragon uses DMZ's Shenron art, the others this mod's custom_dragon2 and 3;
            // %s picks the geo, textures or animations folder.
            String art = i == 0 ? "dragonminez:%s/entity/dragon/shenron" : "dragon_mca_compat:%s/entity/dragon/custom_dragon" + (i + 1);
            GeoEntityRenderer<?> r = ((GeoRenderEvent.Entity.Post) draw(dragons.get(i))).getRenderer();
            assertEquals(List.of(art.formatted("geo") + ".geo.json", art.formatted("textures") + ".png", art.formatted("animations") + ".animation.json"),
                    List.of(r.renderedModel.toString(), r.renderedTexture.toString(), r.renderedAnimation.toString()));
            assertEquals("idle", anim(dragons.get(i), "main"));
            // Only the custom dragons render again with an eyes layer using their _glowmask
            // texture.
            assertEquals(i == 0 ? List.of() : List.of("eyes[" + art.formatted("textures") + "_glowmask.png]"),
                    r.reRenderedTypes.stream().map(RenderType::toString).distinct().toList());
        }
        game.level.m_7967_(dragons.get(1));
        game.tick(600); // custom_2 roars every 600 ticks
        assertEquals("roar", anim(avatar(dragons.get(1)), "main"));
    }
}
