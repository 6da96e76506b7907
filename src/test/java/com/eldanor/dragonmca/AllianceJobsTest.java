/*
 * Drives the alliance and hiring features end to end through the client's screens. Each test
 * starts a fresh StandInGame, connects a player and presses labelled buttons, or sends
 * EmpireNetwork packets directly. It then checks server state (persistent NBT, villager holder
 * fields, inventories, chat) and the client mirror in EmpireClientState. The helpers build on one
 * another: openEmpires opens the table, createAlliance fills its name screen, interact opens MCA's
 * InteractScreen, and hire adds the five-emerald price before pressing Hire. All of them act on
 * whatever screen the shared client has open, so the order of presses in a test matters.
 */
package com.eldanor.dragonmca;

import static com.eldanor.dragonmca.StandInGame.click;
import static com.eldanor.dragonmca.StandInGame.lastChat;
import static com.eldanor.dragonmca.StandInGame.press;
import static com.eldanor.dragonmca.StandInGame.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.eldanor.dragonmca.client.EmpireClientState;
import com.eldanor.dragonmca.client.NpcStatsScreen;
import com.eldanor.dragonmca.race.DragonRace;
import com.eldanor.dragonmca.race.DragonRaceHolder;
import com.mojang.blaze3d.vertex.PoseStack;

import forge.net.conczin.mca.client.gui.InteractScreen;
import forge.net.conczin.mca.entity.VillagerEntityMCA;
import forge.net.conczin.mca.entity.ai.MoveState;
import forge.net.conczin.mca.entity.ai.Traits;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.Test;

/** Jobs 12-17 and the race tooltip, from the client's screens and buttons through the `empires` channel and back. */
class AllianceJobsTest {
    /**
     * The single client every helper works through; whatever screen it currently holds is what
     * press, type and drawn act on, so each step depends on the screen the previous step left
     * open.
     */
    private static final Minecraft MC = Minecraft.m_91087_();

    /** The player joins as the client's local player (StandInGame.connect) and stands at (0.5, 64, 0.5). */
    private static ServerPlayer playAs(StandInGame game, String name) {
        // connect also makes this player the client's local player, so packets sent from the
        // client afterwards come from this player; a later playAs switches the sender.
        ServerPlayer player = game.connect(name);
        player.m_6034_(0.5, 64, 0.5);
        return player;
    }

    /**
     * Clicking the box focuses it before any key reaches it; 24 Backspaces empty at most 24
     * characters, and each character of the new text is then sent as its own char event.
     */
    private static void type(String box, String text) {
        click(widget(EditBox.class, box));
        MC.f_91080_.m_7933_(269, 0, 0); // End, then Backspace clears it
        for (int i = 0; i < 24; i++) MC.f_91080_.m_7933_(259, 0, 0);
        for (char c : text.toCharArray()) MC.f_91080_.m_5534_(c, 0);
    }

    /**
     * Renders one frame of the open screen into a fresh GuiGraphics and returns the strings it
     * recorded, so assertions see exactly what a frame shows, error lines and popups included.
     */
    private static List<String> drawn() {
        GuiGraphics g = new GuiGraphics();
        MC.f_91080_.m_88315_(g, 0, 0, 0);
        return g.drawnText;
    }

    /**
     * Counts emeralds in the main inventory stacks only; any other inventory section is not
     * summed.
     */
    private static int emeralds(Player player) {
        return player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(Items.f_42616_)).mapToInt(ItemStack::m_41613_).sum();
    }

    /** Key O, pressed with no screen open, opens the Empires screen on the next client tick. */
    private static void openEmpires() {
        // Closing any open screen first matters because the key opens the table only when no
        // screen is open; the client tick is what handles the press.
        MC.m_91152_(null);
        MC.pressKey(79);
        MC.m_91398_();
    }

    /**
     * If the server or screen refuses the name, the name screen stays open, so a caller can retype
     * and press Create Alliance again, as the first test does.
     */
    private static void createAlliance(String name) {
        openEmpires();
        press("Create");
        type("Alliance name", name);
        press("Create Alliance");
    }

    /** MCA opens its InteractScreen on the villager and switches it to the "interact" layout. */
    private static void interact(VillagerEntityMCA villager) {
        MC.m_91152_(new InteractScreen(villager));
        press("Interact");
    }

    /**
     * Adds exactly the five-emerald price first, so the player ends with whatever they held
     * before; e.g. 2 held plus 5 added, minus 5 paid, leaves 2.
     */
    private static void hire(ServerPlayer player, VillagerEntityMCA villager) {
        player.m_36356_(new ItemStack(Items.f_42616_, 5));
        interact(villager);
        press("Hire (5 Emeralds)");
    }

    /**
     * Race, rank and empire fields live on the villager itself through DragonRaceHolder, so tests
     * read and set them without any packet.
     */
    private static DragonRaceHolder holder(VillagerEntityMCA v) { return (DragonRaceHolder) v; }

    private static String name(VillagerEntityMCA v) { return v.m_7755_().getString(); }

    /**
     * Covers the whole alliance life: refused blank name, creation, relogin sync, rank edit,
     * member list and disband.
     */
    @Test
    void allianceIsCreatedSyncedEditedAndDisbandedFromItsScreens() {
        StandInGame game = StandInGame.start();
        ServerPlayer player = playAs(game, "Bulma");
        // Three spaces count as blank: the screen draws its error and the server records no
        // alliance name.
        createAlliance("   ");
        assertTrue(drawn().contains("Enter an alliance name first."));
        assertEquals("", EmpireNetwork.allianceName(player));
        type("Alliance name", "Red Ribbon");
        press("Create Alliance");
        // The name is kept in the PlayerPersisted compound of the player's persistent data, which
        // is what lets it survive the relogin below.
        assertEquals("Red Ribbon", player.getPersistentData().m_128469_("PlayerPersisted").m_128461_("dragon_mca_compat:alliance_name"));
        assertEquals("Red Ribbon", EmpireClientState.allianceName());

        VillagerEntityMCA unit = game.villager(false, 3, 64, 0);
        hire(player, unit);
        EmpireClientState.setAllianceName(""); // a fresh client knows nothing until the login sync
        // Removing the player and building a new one from the old one's saved tag stands for a
        // relogin, so only the login sync can refill the cleared client state.
        game.server.m_6846_().m_11286_(player);
        ServerPlayer again = new ServerPlayer(game.server, game.level, player.m_36316_()); // logs in again from its save
        again.m_20258_(player.m_20240_(new CompoundTag()));
        MC.f_91074_ = null;
        game.server.m_6846_().placeNewPlayer(again);
        MC.f_91074_ = new LocalPlayer(MC.f_91073_, again.m_36316_());
        // After login alone the client knows the name, six ranks (the count a new alliance starts
        // with here) and the hired unit by its display name.
        assertEquals("Red Ribbon", EmpireClientState.allianceName());
        assertEquals(6, EmpireClientState.rankCount());
        assertEquals(List.of(name(unit)), EmpireClientState.members().stream().map(EmpireClientState.Member::name).toList());

        openEmpires();
        press("Edit");
        // Cuts the ranks from six to three and names only Rank 1; the server's reply counts ranks,
        // not changed names.
        type("Ranks", "3");
        type("Rank 1", "Grunt");
        press("Save");
        assertEquals("Alliance ranks saved: 3 rank(s).", lastChat(again));
        assertEquals(3, EmpireClientState.rankCount());
        assertEquals("Grunt", EmpireClientState.rankName(1));
        // The Members tab draws each member with its rank name, here the renamed rank 1, Grunt.
        press("Members");
        assertTrue(drawn().containsAll(List.of(name(unit), "Grunt")));

        press("Back");
        EmpireClientState.setLogo(new ItemStack(Items.f_42660_)); // as the Logo screen sets it
        // Disband asks for confirmation; Yes releases every unit and clears the alliance on both
        // sides, including the logo set just before.
        press("Disband");
        press("Yes");
        assertEquals("Alliance disbanded. 1 member(s) released.", lastChat(again));
        assertEquals("", holder(unit).dragonMca$getEmpireOwner());
        assertFalse(unit.getPersistentData().m_128441_("dragon_mca_compat:empire_command_only"));
        assertEquals("", EmpireNetwork.allianceName(again));
        assertEquals("", EmpireClientState.allianceName());
        assertTrue(EmpireClientState.logo().m_41619_(), "no banner drawn above the player");
    }

    /**
     * Choosing a banner as logo pushes it to members within 256 blocks and to later hires, and it
     * is drawn above members and the player.
     */
    @Test
    void bannerChosenAsLogoIsGivenToMembersAndNewHiresAndDrawnAboveThem() {
        StandInGame game = StandInGame.start();
        ServerPlayer player = playAs(game, "Krillin");
        createAlliance("Turtle School");
        // One member is 10 blocks away and the other 300, so only the first lies within the
        // 256-block reach checked below.
        VillagerEntityMCA member = game.villager(true, 10, 64, 0);
        VillagerEntityMCA far = game.villager(true, 300, 64, 0);
        hire(player, member);
        hire(player, far);
        ItemStack banner = new ItemStack(Items.f_42660_);
        // The banner goes into both inventories; press then finds the Logo screen's button by the
        // item's display name.
        player.m_36356_(banner.m_41777_());
        MC.f_91074_.m_36356_(banner.m_41777_()); // the client's copy of the inventory

        openEmpires();
        press("Logo");
        press(banner.m_41786_().getString());
        assertSame(Items.f_42660_, holder(member).dragonMca$getEmpireLogo().m_41720_());
        assertTrue(holder(far).dragonMca$getEmpireLogo().m_41619_(), "beyond 256 blocks");
        assertSame(Items.f_42660_, EmpireClientState.logo().m_41720_());
        VillagerEntityMCA hired = game.villager(false, 12, 64, 0);
        // A villager hired after the logo was chosen gets it when hired.
        hire(player, hired);
        assertSame(Items.f_42660_, holder(hired).dragonMca$getEmpireLogo().m_41720_());

        for (LivingEntity drawn : new LivingEntity[] {member, MC.f_91074_}) {
            // lastStack is cleared before each render event so a value left from the previous
            // entity cannot pass the check.
            MC.m_91291_().lastStack = null;
            MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(drawn, null, 0, new PoseStack(), null, 0));
            assertSame(Items.f_42660_, MC.m_91291_().lastStack.m_41720_());
        }
    }

    /**
     * A hire costs five emeralds and turns the villager into the player's unit.
     */
    @Test
    void hireButtonMakesTheVillagerAUnitForFiveEmeralds() {
        StandInGame game = StandInGame.start();
        ServerPlayer player = playAs(game, "Goku");
        createAlliance("Z Fighters");
        VillagerEntityMCA villager = game.villager(true, 2, 64, 0);
        // Two emeralds plus hire's five make seven; paying five leaves the two asserted below.
        player.m_36356_(new ItemStack(Items.f_42616_, 2));
        hire(player, villager);
        assertEquals("Hired " + name(villager) + " for your Empire.", lastChat(player));
        assertEquals(2, emeralds(player));
        assertEquals(player.m_20148_().toString(), holder(villager).dragonMca$getEmpireOwner());
        // A hired unit is set to stay in place and gets its home_cleared flag.
        assertEquals(MoveState.STAY, villager.getVillagerBrain().getMoveState());
        assertTrue(villager.getPersistentData().m_128471_("dragon_mca_compat:home_cleared"));
    }

    /**
     * Each refusal is checked in turn: no alliance on the client, no alliance on the server,
     * already owned, and too few emeralds.
     */
    @Test
    void hireIsRefusedForOwnedVillagersWithoutAllianceOrEmeralds() {
        StandInGame game = StandInGame.start();
        VillagerEntityMCA owned = game.villager(true, 2, 64, 0);
        VillagerEntityMCA free = game.villager(false, 4, 64, 0);
        ServerPlayer vegeta = playAs(game, "Vegeta");
        createAlliance("Saiyans");
        hire(vegeta, owned);

        ServerPlayer nappa = playAs(game, "Nappa");
        interact(free);
        // Without an alliance on the client the button carries a different label and is inactive,
        // so clicking it sends nothing and Nappa's chat stays empty.
        AbstractWidget hire = widget("Hire (needs Alliance)");
        assertFalse(hire.f_93623_);
        click(hire);
        assertTrue(nappa.messages.isEmpty());
        EmpireClientState.setAllianceName("Stale"); // a client out of step with the server
        interact(free);
        // With a stale client name the button is enabled, so the refusal comes from the server's
        // own check.
        press("Hire (5 Emeralds)");
        assertEquals("You need an Alliance before you can hire. Create one in the Empires menu (O).", lastChat(nappa));

        createAlliance("Saiyans II");
        nappa.m_36356_(new ItemStack(Items.f_42616_, 4));
        // With an alliance and four emeralds, the owned villager is refused for its owner first;
        // the free one is then refused on price, and no emerald is taken.
        interact(owned);
        press("Hire (5 Emeralds)");
        assertEquals("This NPC already belongs to an Empire.", lastChat(nappa));
        interact(free);
        press("Hire (5 Emeralds)");
        assertEquals("You need 5 emeralds to hire this NPC.", lastChat(nappa));
        assertEquals(4, emeralds(nappa));
        assertEquals("", holder(free).dragonMca$getEmpireOwner());
    }

    /**
     * Two promotions are bought in a row, with prices read from the button labels.
     */
    @Test
    void promoteButtonRaisesTheRankForItsEmeraldCost() {
        StandInGame game = StandInGame.start();
        ServerPlayer player = playAs(game, "Piccolo");
        createAlliance("Namek");
        VillagerEntityMCA unit = game.villager(false, 2, 64, 0);
        hire(player, unit);
        // Forty emeralds pay 10 for Soldier and 26 for Elite, leaving the 4 checked below.
        player.m_36356_(new ItemStack(Items.f_42616_, 40));
        interact(unit);
        press("Promote: Soldier (10 Em)");
        // The screen is reopened so the button shows the next rank and its price.
        interact(unit);
        press("Promote: Elite (26 Em)"); // 10 + 65*(3-2)/(6-2) = 26.25, rounded
        assertEquals(name(unit) + " was promoted to Elite!", lastChat(player));
        assertEquals(3, holder(unit).dragonMca$getRank());
        assertEquals(4, emeralds(player));
    }

    /**
     * Promotion is refused for another player's unit, at the top rank and without emeralds, and
     * dropped silently when the unit is too far.
     */
    @Test
    void promoteIsRefusedForOthersUnitsAtTheTopRankWithoutEmeraldsAndFarAway() {
        StandInGame game = StandInGame.start();
        VillagerEntityMCA unit = game.villager(false, 2, 64, 0);
        ServerPlayer owner = playAs(game, "Frieza");
        createAlliance("Frieza Force");
        hire(owner, unit);
        ServerPlayer other = playAs(game, "Zarbon");
        EmpireNetwork.promote(unit.m_20148_()); // the packet Promote sends: Zarbon's screen shows no Promote
        assertEquals("You can only promote members of your own Empire.", lastChat(other));

        // Making the owner the local player again makes the following packets come from the owner.
        MC.f_91074_ = new LocalPlayer(MC.f_91073_, owner.m_36316_());
        EmpireNetwork.promote(unit.m_20148_());
        // The unit is still rank 1 and the owner paid all five emeralds to hire, so the 10-emerald
        // Soldier step is refused.
        assertEquals("You need 10 emeralds to promote to Soldier.", lastChat(owner));
        // With only one rank, Recruit is the top: the screen shows an inactive 'Recruit (top
        // rank)' and the server refuses as well.
        EmpireNetwork.saveRanks(1, List.of());
        interact(unit);
        assertFalse(widget("Recruit (top rank)").f_93623_);
        EmpireNetwork.promote(unit.m_20148_());
        assertEquals(name(unit) + " is already at the top rank (Recruit).", lastChat(owner));

        EmpireNetwork.saveRanks(6, List.of());
        owner.m_36356_(new ItemStack(Items.f_42616_, 10));
        // Back to six ranks and with enough emeralds, but the unit is 9 blocks off; the promote is
        // dropped with no chat and the rank stays 1.
        unit.m_6034_(owner.m_20185_() + 9, owner.m_20186_(), owner.m_20189_());
        int chats = owner.messages.size();
        EmpireNetwork.promote(unit.m_20148_());
        assertEquals(chats, owner.messages.size());
        assertEquals(1, holder(unit).dragonMca$getRank());
    }

    /**
     * Stats opens NpcStatsScreen from the server's reply, but not for a unit beyond 64 blocks.
     */
    @Test
    void statsButtonOpensNpcStatsScreenFromTheReplyButNotBeyond64Blocks() {
        StandInGame game = StandInGame.start();
        ServerPlayer player = playAs(game, "Gohan");
        createAlliance("Great Saiyaman");
        VillagerEntityMCA unit = game.villager(true, 2, 64, 0);
        hire(player, unit);
        holder(unit).dragonMca$setRace(DragonRace.SAIYAN);
        interact(unit);
        press("Stats");
        assertInstanceOf(NpcStatsScreen.class, MC.f_91080_);
        List<String> text = drawn();
        // The header joins race, rank and the owner's empire; health shows as rounded current /
        // max.
        assertTrue(text.containsAll(List.of(name(unit), "Saiyan  -  Recruit of Gohan's Empire", "STR  Strength", "Ki", "FORM", "Base",
                "Health", Math.round(unit.m_21223_()) + " / " + Math.round(unit.m_21233_()))), text.toString());

        // At 65 blocks, one past the limit, no stats screen opens and the InteractScreen stays.
        unit.m_6034_(player.m_20185_() + 65, player.m_20186_(), player.m_20189_());
        interact(unit);
        press("Stats");
        assertInstanceOf(InteractScreen.class, MC.f_91080_);
    }

    /**
     * Teaching flight costs 15 emeralds, then the Members tab shows the skill and the server
     * refuses a second lesson.
     */
    @Test
    void teachFlightFromTheMembersTabCostsFifteenEmeralds() {
        StandInGame game = StandInGame.start();
        ServerPlayer player = playAs(game, "Tien");
        createAlliance("Crane School");
        VillagerEntityMCA unit = game.villager(false, 2, 64, 0);
        hire(player, unit);
        unit.m_217043_().m_188584_(1); // seeded: the flight roll draws 0.73, above the 8% natural flight chance
        // Fourteen emeralds is one short, so the first press is refused; one more makes exactly 15
        // and leaves 0.
        player.m_36356_(new ItemStack(Items.f_42616_, 14));
        openEmpires();
        press("Edit");
        press("Members");
        press("Teach Flight (15 Em)");
        assertEquals("Teaching flight costs 15 emeralds.", lastChat(player));
        player.m_36356_(new ItemStack(Items.f_42616_, 1));
        press("Teach Flight (15 Em)");
        assertEquals(name(unit) + " learned to fly!", lastChat(player));
        assertTrue(NpcSkills.canFly(unit));
        assertEquals(0, emeralds(player));
        MC.m_91398_();
        // After a tick the unit's button reads 'Can fly' and is inactive.
        assertFalse(widget("Can fly").f_93623_);
        // The packet is sent directly, past the inactive button, to check the server's own
        // refusal.
        EmpireNetwork.teachSkill(unit.m_20148_(), "flight");
        assertEquals(name(unit) + " already knows how to fly.", lastChat(player));
    }

    /**
     * The Teach screen appears only when dmzteach is loaded, and it teaches only skills the server
     * says the player has learned.
     */
    @Test
    void teachScreenListsLearnedDmzSkillsWhenDmzTeachIsLoaded() {
        StandInGame game = StandInGame.start();
        ServerPlayer player = playAs(game, "Roshi");
        VillagerEntityMCA villager = game.villager(true, 2, 64, 0);
        interact(villager);
        // With dmzteach not loaded there is no Teach button at all.
        assertTrue(MC.f_91080_.m_6702_().stream().noneMatch(w -> ((AbstractWidget) w).m_6035_().getString().equals("Teach")));
        // The loaded-mod list is shared state, so the finally block removes dmzteach for later
        // tests.
        ModList.get().addLoaded("dmzteach");
        try {
            player.getCapability(StatsCapability.INSTANCE).ifPresent(s -> ((StatsData) s).getSkills().setSkillLevel("kicontrol", 3));
            MC.f_91074_.getCapability(StatsCapability.INSTANCE).ifPresent(s -> {
                ((StatsData) s).getSkills().setSkillLevel("kicontrol", 3);
                ((StatsData) s).getSkills().setSkillLevel("kisense", 1); // the client thinks so; the server knows better
            });
            interact(villager);
            press("Teach");
            press("kicontrol");
            assertEquals("Taught " + name(villager) + ": kicontrol", lastChat(player));
            CompoundTag taught = villager.getPersistentData().m_128469_("dragon_mca_compat:taught_skills");
            // The villager is taught at the player's own level, 3.
            assertEquals(3, taught.m_128451_("kicontrol"));
            press("kisense");
            assertEquals("You have not learned kisense.", lastChat(player));
            assertFalse(taught.m_128441_("kisense"));
        } finally {
            ModList.get().removeLoaded("dmzteach");
        }
    }

    /**
     * The popup on the InteractScreen shows race and Cell Jr count, and the owner once the
     * villager is hired.
     */
    @Test
    void interactScreenPopupsShowRaceCellJrsAndOwner() {
        StandInGame game = StandInGame.start();
        ServerPlayer player = playAs(game, "Cell");
        createAlliance("Cell Games");
        VillagerEntityMCA villager = game.villager(false, 2, 64, 0);
        holder(villager).dragonMca$setRace(DragonRace.BIO_ANDROID);
        holder(villager).dragonMca$setCellJrCount(4);
        // With no traits, race gets its own 'Race' heading and there is no Owned By section while
        // the villager is unowned.
        villager.getTraits().getTraits().clear();
        interact(villager);
        List<String> text = drawn();
        assertTrue(text.containsAll(List.of("Race", "Bio-Android", "Cell Jrs: 4")), text.toString());
        assertFalse(text.contains("Owned By"));

        villager.getTraits().addTrait(Traits.LEFT_HANDED);
        hire(player, villager);
        interact(villager);
        text = drawn();
        // Once a trait exists, race moves into a 'Race: ...' line under Traits, and the owner
        // shows as the hiring player's name.
        assertTrue(text.containsAll(List.of("Traits", "left_handed", "Race: Bio-Android", "Cell Jrs: 4", "Owned By", "Cell")), text.toString());
        assertFalse(text.contains("Race"));
    }
}
