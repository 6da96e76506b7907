/*
 * Runs one Forge network channel for Empire hiring, orders, ranks, logos, NPC stats and
 * player-made Dragon Balls. Each client helper wraps its arguments in a message record whose
 * encode and decode mirror each other field by field. Server handlers run on the main thread
 * through enqueueWork, check the sender, and change villager or player persistent data. Many then
 * reply with an AllianceSyncMessage, AllianceInfoMessage, StatsReplyMessage or
 * DragonBallScaleMessage. Membership is the owner's UUID string stored on each villager through
 * DragonRaceHolder, and the player's alliance name lives in the player's persistent data. init
 * must run before any send, because every record is registered there.
 */
package com.eldanor.dragonmca;

import com.dragonminez.common.stats.StatsCapability;
import com.eldanor.dragonmca.client.EmpireClientState;
import com.eldanor.dragonmca.client.NpcStatsScreen;
import com.eldanor.dragonmca.client.PlayerCreatedDragonBallRenderer;
import com.eldanor.dragonmca.dragonballs.CreatedDragonBallBlocks;
import com.eldanor.dragonmca.dragonballs.CreatedDragonBallSetData;
import com.eldanor.dragonmca.dragonballs.DragonBallCreation;
import com.eldanor.dragonmca.dragonballs.DragonBallItems;
import com.eldanor.dragonmca.race.DragonRaceHolder;

import forge.net.conczin.mca.entity.VillagerEntityMCA;
import forge.net.conczin.mca.entity.ai.MoveState;
import forge.net.conczin.mca.server.world.data.FamilyTree;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** Client/server packets for Empire hiring, alliance logos and alliance names. */
public final class EmpireNetwork {
    /**
     * Both sides must report exactly this string. The channel uses PROTOCOL::equals as the
     * acceptance test for client and server, so a peer announcing any other value is refused.
     */
    private static final String PROTOCOL = "1";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(ResourceLocation.fromNamespaceAndPath("dragon_mca_compat", "empires"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);
    /**
     * Guards init so that a second call does not register the same message ids again.
     */
    private static boolean initialized;

    private EmpireNetwork() {}

    /**
     * Registers sixteen message types with ids 0 through 15 in a fixed order. The id, class and
     * direction of each entry must match on client and server, so inserting or reordering an entry
     * shifts the wire ids of every entry after it. C2S entries are handled on the server and S2C
     * entries on the client.
     */
    public static void init() {
        if (initialized) return;
        initialized = true;
        CHANNEL.registerMessage(0, HireVillagerMessage.class, HireVillagerMessage::encode, HireVillagerMessage::decode, HireVillagerMessage::handle, OptionalDirection.C2S);
        CHANNEL.registerMessage(1, SaveAllianceMessage.class, SaveAllianceMessage::encode, SaveAllianceMessage::decode, SaveAllianceMessage::handle, OptionalDirection.C2S);
        CHANNEL.registerMessage(2, RequestAllianceMessage.class, RequestAllianceMessage::encode, RequestAllianceMessage::decode, RequestAllianceMessage::handle, OptionalDirection.C2S);
        CHANNEL.registerMessage(3, AllianceSyncMessage.class, AllianceSyncMessage::encode, AllianceSyncMessage::decode, AllianceSyncMessage::handle, OptionalDirection.S2C);
        CHANNEL.registerMessage(4, SaveLogoMessage.class, SaveLogoMessage::encode, SaveLogoMessage::decode, SaveLogoMessage::handle, OptionalDirection.C2S);
        CHANNEL.registerMessage(5, EmpireCommandMessage.class, EmpireCommandMessage::encode, EmpireCommandMessage::decode, EmpireCommandMessage::handle, OptionalDirection.C2S);
        CHANNEL.registerMessage(6, CreateDragonBallsMessage.class, CreateDragonBallsMessage::encode, CreateDragonBallsMessage::decode, CreateDragonBallsMessage::handle, OptionalDirection.C2S);
        CHANNEL.registerMessage(7, DragonBallScaleMessage.class, DragonBallScaleMessage::encode, DragonBallScaleMessage::decode, DragonBallScaleMessage::handle, OptionalDirection.S2C);
        CHANNEL.registerMessage(8, TeachNpcMessage.class, TeachNpcMessage::encode, TeachNpcMessage::decode, TeachNpcMessage::handle, OptionalDirection.C2S);
        CHANNEL.registerMessage(9, PromoteMessage.class, PromoteMessage::encode, PromoteMessage::decode, PromoteMessage::handle, OptionalDirection.C2S);
        CHANNEL.registerMessage(10, StatsRequestMessage.class, StatsRequestMessage::encode, StatsRequestMessage::decode, StatsRequestMessage::handle, OptionalDirection.C2S);
        CHANNEL.registerMessage(11, StatsReplyMessage.class, StatsReplyMessage::encode, StatsReplyMessage::decode, StatsReplyMessage::handle, OptionalDirection.S2C);
        CHANNEL.registerMessage(12, AllianceActionMessage.class, AllianceActionMessage::encode, AllianceActionMessage::decode, AllianceActionMessage::handle, OptionalDirection.C2S);
        CHANNEL.registerMessage(13, SaveRanksMessage.class, SaveRanksMessage::encode, SaveRanksMessage::decode, SaveRanksMessage::handle, OptionalDirection.C2S);
        CHANNEL.registerMessage(14, AllianceInfoMessage.class, AllianceInfoMessage::encode, AllianceInfoMessage::decode, AllianceInfoMessage::handle, OptionalDirection.S2C);
        CHANNEL.registerMessage(15, TeachSkillMessage.class, TeachSkillMessage::encode, TeachSkillMessage::decode, TeachSkillMessage::handle, OptionalDirection.C2S);
    }

    /**
     * These helpers only build a record and send it to the server. Ownership, cost, distance and
     * input checks all happen in the matching handle method, so a screen can call them without
     * checking anything first.
     */
    public static void hire(UUID villagerId) { CHANNEL.sendToServer(new HireVillagerMessage(villagerId)); }
    public static void saveAlliance(String name) { CHANNEL.sendToServer(new SaveAllianceMessage(name)); }
    public static void requestAlliance() { CHANNEL.sendToServer(new RequestAllianceMessage()); }
    public static void saveLogo(int slot) { CHANNEL.sendToServer(new SaveLogoMessage(slot)); }

    /**
     * Reaches only the given player. sendBallScaleTracking instead reaches the players tracking
     * the chunk that holds pos; either way the client passes the size to
     * PlayerCreatedDragonBallRenderer.setScale.
     */
    public static void sendBallScale(ServerPlayer player, BlockPos pos, int size) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new DragonBallScaleMessage(pos, size));
    }

    /**
     * The distributor targets the players tracking the chunk looked up for pos at send time. A
     * player who starts tracking that chunk afterwards does not receive this packet.
     */
    public static void sendBallScaleTracking(ServerLevel level, BlockPos pos, int size) {
        CHANNEL.send(PacketDistributor.TRACKING_CHUNK.with(() -> level.m_46745_(pos)), new DragonBallScaleMessage(pos, size));
    }

    public static void command(String command) { CHANNEL.sendToServer(new EmpireCommandMessage(command)); }
    /**
     * Both helpers send AllianceActionMessage, and the server answers both with fresh alliance
     * info. Only the "DISBAND" action also changes state.
     */
    public static void disbandAlliance() { CHANNEL.sendToServer(new AllianceActionMessage("DISBAND")); }
    public static void requestAllianceInfo() { CHANNEL.sendToServer(new AllianceActionMessage("INFO")); }
    /**
     * If there are more than AllianceData.MAX_RANKS names, encode drops the extra ones, so only
     * the first MAX_RANKS reach the server.
     */
    public static void saveRanks(int count, List<String> names) { CHANNEL.sendToServer(new SaveRanksMessage(count, names)); }
    public static void teachSkill(UUID villagerId, String skill) { CHANNEL.sendToServer(new TeachSkillMessage(villagerId, skill)); }
    public static void requestStats(UUID villagerId) { CHANNEL.sendToServer(new StatsRequestMessage(villagerId)); }
    public static void promote(UUID villagerId) { CHANNEL.sendToServer(new PromoteMessage(villagerId)); }
    public static void teach(UUID villagerId, String skill) { CHANNEL.sendToServer(new TeachNpcMessage(villagerId, skill)); }

    /**
     * Enum values travel as ordinals, so client and server must share the same DragonBallCreation
     * enum order. The server compares ballColor with ORANGE's ordinal and dragon with PORUNGA's
     * ordinal, and maps ballColor back through DragonColor.values().
     */
    public static void createDragonBalls(DragonBallCreation c) {
        CHANNEL.sendToServer(new CreateDragonBallsMessage(c.amount(), c.style().ordinal(), c.dragon().ordinal(), c.dragonColor().ordinal(), c.ballColor().ordinal(), c.size().ordinal(), c.crossDimension()));
    }

    /**
     * Holds the two directions as Optional values because registerMessage takes the direction in
     * that form.
     */
    private static final class OptionalDirection {
        private static final java.util.Optional<NetworkDirection> C2S = java.util.Optional.of(NetworkDirection.PLAY_TO_SERVER);
        private static final java.util.Optional<NetworkDirection> S2C = java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Server-to-client message giving the display size for the created ball at pos. Position and
     * size are written in that order and read back in the same order.
     */
    private record DragonBallScaleMessage(BlockPos pos, int size) {
        static void encode(DragonBallScaleMessage m, FriendlyByteBuf b) { b.m_130064_(m.pos); b.m_130130_(m.size); }
        static DragonBallScaleMessage decode(FriendlyByteBuf b) { return new DragonBallScaleMessage(b.m_130135_(), b.m_130242_()); }
        /**
         * The renderer update is queued through enqueueWork, so it runs on the client's main
         * thread instead of the network thread that decoded the packet.
         */
        static void handle(DragonBallScaleMessage m, Supplier<NetworkEvent.Context> c) {
            c.get().enqueueWork(() -> PlayerCreatedDragonBallRenderer.setScale(m.pos, m.size));
            c.get().setPacketHandled(true);
        }
    }

    /**
     * The action string is capped at 16 characters on write and on read.
     */
    private record AllianceActionMessage(String action) {
        static void encode(AllianceActionMessage m, FriendlyByteBuf b) { b.m_130072_(m.action, 16); }
        static AllianceActionMessage decode(FriendlyByteBuf b) { return new AllianceActionMessage(b.m_130136_(16)); }
        /**
         * Any action other than "DISBAND", such as "INFO", only refreshes the info. The info reply
         * also follows a disband, so the screen then shows the emptied member list and the default
         * rank names.
         */
        static void handle(AllianceActionMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                var player = context.getSender();
                // Without a sender there is no player to act for or to reply to, so nothing runs.
                if (player == null) return;
                if ("DISBAND".equals(message.action)) EmpireNetwork.disband(player);
                EmpireNetwork.sendAllianceInfo(player);
            });
            context.setPacketHandled(true);
        }
    }

    /**
     * Releases the villagers whose owner field holds this player's UUID string. It then clears the
     * player's alliance name and logo, removes the owner's AllianceData entry and syncs an empty
     * name to the client. If the alliance name is already blank it returns at once, with no
     * message and no change to any villager.
     */
    private static void disband(ServerPlayer player) {
        String owner = player.m_20148_().toString();
        String allianceName = EmpireNetwork.allianceName(player);
        if (allianceName.isBlank()) return;
        int released = 0;
        // Walks the entity list of every server level rather than a box around the player, so
        // members in other dimensions or far away are released as well. Only entities present in
        // those lists are reached.
        for (ServerLevel level : player.f_8924_.m_129785_()) {
            for (Entity e : level.m_8583_()) {
                if (!(e instanceof VillagerEntityMCA v)) continue;
                DragonRaceHolder h = (DragonRaceHolder) v;
                if (!owner.equals(h.dragonMca$getEmpireOwner())) continue;
                // Settling, training, camp bed, flight and guard state are each stopped while the
                // villager still carries its Empire data. Only after that are the flags and owner
                // fields cleared.
                NpcSettle.stop(v);
                NpcTraining.stopTraining(v);
                NpcHome.dropCampBed(v);
                NpcFlight.land(v);
                DmzGuard.release(v);
                var d = v.getPersistentData();
                // Each listed flag is removed under the "dragon_mca_compat:" prefix, the same
                // prefix the other handlers use to write them.
                for (String key : new String[]{"empire_command_only", "empire_boss", "empire_boss_spouse", "empire_follow", "empire_wander", "empire_defend_owner", "empire_retreat", "empire_gather", "empire_formation", "empire_aggressive", "home_cleared"})
                    d.m_128473_("dragon_mca_compat:" + key);
                // Resets the villager to the unowned values: empty owner, empty owner name, empty
                // logo stack and rank 1. Hiring requires a blank owner, so a released villager can
                // be hired again.
                h.dragonMca$setEmpireOwner(""); h.dragonMca$setEmpireOwnerName(""); h.dragonMca$setEmpireLogo(net.minecraft.world.item.ItemStack.f_41583_); h.dragonMca$setRank(1);
                // Clears the attack target and sets MOVE so the villager roams again instead of
                // holding its ordered position. seekHome sits in a try block so that a
                // RuntimeException there does not stop the loop over the remaining members.
                v.m_6710_(null); v.getVillagerBrain().setMoveState(MoveState.MOVE, player);
                try { v.getResidency().seekHome(); } catch (RuntimeException ignored) {}
                // Counts only villagers that got through every step above; the total appears in
                // the chat message.
                released++;
            }
        }
        // The name is cleared through setAllianceName, so both stored copies become empty.
        // Removing the logo tag makes readLogo return an empty stack for later hires.
        setAllianceName(player, ""); player.getPersistentData().m_128473_("dragon_mca_compat:alliance_logo");
        AllianceData.get(player.m_284548_()).remove(owner); syncAlliance(player, "");
        player.m_213846_(Component.m_237113_("Alliance disbanded. " + released + " member(s) released."));
    }

    /**
     * Builds the alliance screen data: the rank count, exactly AllianceData.MAX_RANKS rank names,
     * and up to 200 members. Members come only from the player's current level, inside the
     * player's bounding box grown by 128 in every direction. The result is sent only to this
     * player.
     */
    public static void sendAllianceInfo(ServerPlayer player) {
        String owner = player.m_20148_().toString();
        AllianceData.Settings settings = AllianceData.get(player.m_284548_()).settings(owner);
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("count", settings.rankCount);
        ListTag names = new ListTag();
        for (int r = 1; r <= AllianceData.MAX_RANKS; r++) {
            // r is 1-based while the list is 0-based, so rank 1 reads index 0. Missing, null or
            // blank entries fall back to AllianceData.defaultName(r). For example, with two saved
            // names every rank from 3 upward shows its default.
            String n = r - 1 < settings.names.size() ? settings.names.get(r - 1) : "";
            names.add(StringTag.m_129297_(n == null || n.isBlank() ? AllianceData.defaultName(r) : n));
        }
        tag.m_128365_("names", names);
        ListTag members = new ListTag();
        for (VillagerEntityMCA v : player.m_284548_().m_6443_(VillagerEntityMCA.class, player.m_20191_().m_82400_(128), e -> owner.equals(((DragonRaceHolder) e).dragonMca$getEmpireOwner()))) {
            // Each member entry carries UUID, display name, rank name and the canFly flag for the
            // client list.
            CompoundTag m = new CompoundTag(); m.m_128362_("id", v.m_20148_()); m.m_128359_("name", v.m_7755_().getString()); m.m_128359_("rank", NpcForms.rankName(v)); m.m_128379_("canFly", NpcSkills.canFly(v)); members.add(m);
            // The size check runs after the add, so the list stops at exactly 200 entries.
            if (members.size() >= 200) break;
        }
        tag.m_128365_("members", members);
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new AllianceInfoMessage(tag));
    }

    private record AllianceInfoMessage(CompoundTag info) {
        /**
         * The whole compound goes over the wire as NBT and reaches EmpireClientState unchanged.
         */
        static void encode(AllianceInfoMessage m, FriendlyByteBuf b) { b.m_130079_(m.info); }
        static AllianceInfoMessage decode(FriendlyByteBuf b) { return new AllianceInfoMessage(b.m_130260_()); }
        static void handle(AllianceInfoMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            // EmpireClientState is only referenced inside the inner supplier that DistExecutor
            // runs on the client dist. This keeps the client class out of the server's handling
            // path.
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> EmpireClientState.setAllianceInfo(message.info)));
            context.setPacketHandled(true);
        }
    }

    private record SaveRanksMessage(int count, List<String> names) {
        /**
         * Writes the count, then the number of names capped at MAX_RANKS, then each name capped at
         * MAX_NAME characters.
         */
        static void encode(SaveRanksMessage m, FriendlyByteBuf b) { b.m_130130_(m.count); b.m_130130_(Math.min(AllianceData.MAX_RANKS, m.names.size())); for (int i = 0; i < Math.min(AllianceData.MAX_RANKS, m.names.size()); i++) b.m_130072_(m.names.get(i), AllianceData.MAX_NAME); }
        /**
         * Decode caps the declared name count again at MAX_RANKS, so a larger number in the buffer
         * cannot make it read more names than that.
         */
        static SaveRanksMessage decode(FriendlyByteBuf b) { int count = b.m_130242_(); int n = Math.min(AllianceData.MAX_RANKS, b.m_130242_()); List<String> names = new ArrayList<>(); for (int i = 0; i < n; i++) names.add(b.m_130136_(AllianceData.MAX_NAME)); return new SaveRanksMessage(count, names); }
        /**
         * Needs a sender with a nonblank alliance name. The raw count goes to AllianceData.update,
         * while the chat message clamps it to 1..MAX_RANKS: a count of 0 reads as 1, and MAX_RANKS
         * + 3 reads as MAX_RANKS. A refreshed info packet follows.
         */
        static void handle(SaveRanksMessage message, Supplier<NetworkEvent.Context> contextSupplier) { NetworkEvent.Context context = contextSupplier.get(); context.enqueueWork(() -> { var player = context.getSender(); if (player == null || EmpireNetwork.allianceName(player).isBlank()) return; AllianceData.get(player.m_284548_()).update(player.m_20148_().toString(), message.count, message.names); player.m_213846_(Component.m_237113_("Alliance ranks saved: " + Math.max(1, Math.min(AllianceData.MAX_RANKS, message.count)) + " rank(s).")); EmpireNetwork.sendAllianceInfo(player); }); context.setPacketHandled(true); }
    }

    private record TeachSkillMessage(UUID villagerId, String skill) {
        /**
         * The villager UUID is written first and the skill name second, capped at 32 characters.
         */
        static void encode(TeachSkillMessage m, FriendlyByteBuf b) { b.m_130077_(m.villagerId); b.m_130072_(m.skill, 32); }
        static TeachSkillMessage decode(FriendlyByteBuf b) { return new TeachSkillMessage(b.m_130259_(), b.m_130136_(32)); }
        /**
         * Only the sender's own villagers are handled, and only "flight" does anything. It reports
         * a villager that can already fly, otherwise charges NpcSkills.TEACH_FLIGHT_COST emeralds
         * through takeEmeralds, teaches flight and shows particles. Every owned case, whatever the
         * skill string, ends with sendAllianceInfo so the canFly column refreshes.
         */
        static void handle(TeachSkillMessage message, Supplier<NetworkEvent.Context> contextSupplier) { NetworkEvent.Context context = contextSupplier.get(); context.enqueueWork(() -> { var player = context.getSender(); if (player == null || !(player.m_284548_().m_8791_(message.villagerId) instanceof VillagerEntityMCA v)) return; if (!player.m_20148_().toString().equals(((DragonRaceHolder) v).dragonMca$getEmpireOwner())) return; if ("flight".equals(message.skill)) { if (NpcSkills.canFly(v)) player.m_213846_(Component.m_237113_(v.m_7755_().getString() + " already knows how to fly.")); else if (!HireVillagerMessage.takeEmeralds(player, NpcSkills.TEACH_FLIGHT_COST)) player.m_213846_(Component.m_237113_("Teaching flight costs 15 emeralds.")); else { NpcSkills.teachFlight(v); player.m_213846_(Component.m_237113_(v.m_7755_().getString() + " learned to fly!")); player.m_284548_().m_8767_(ParticleTypes.f_123796_, v.m_20185_(), v.m_20186_() + .2, v.m_20189_(), 20, .5, .1, .5, .05); } } sendAllianceInfo(player); }); context.setPacketHandled(true); }
    }

    private record StatsRequestMessage(UUID villagerId) {
        static void encode(StatsRequestMessage m, FriendlyByteBuf b) { b.m_130077_(m.villagerId); }
        static StatsRequestMessage decode(FriendlyByteBuf b) { return new StatsRequestMessage(b.m_130259_()); }
        /**
         * Finds the villager by UUID in the requester's current level and replies nothing when
         * m_20280_ to it exceeds 4096. Works for any villager, owned or not: member is true only
         * with a nonblank owner, rankName stays empty for non-members, and race reads "Unknown"
         * when absent. The compound also carries the five trained stats, health, ki, armor, forms
         * and the training and tough flags.
         */
        static void handle(StatsRequestMessage message, Supplier<NetworkEvent.Context> contextSupplier) { NetworkEvent.Context context = contextSupplier.get(); context.enqueueWork(() -> { var player = context.getSender(); if (player == null || !(player.m_284548_().m_8791_(message.villagerId) instanceof VillagerEntityMCA v)) return; if (player.m_20280_(v) > 4096) return; DragonRaceHolder h = (DragonRaceHolder) v; CompoundTag t = new CompoundTag(); t.m_128359_("name", v.m_7755_().getString()); t.m_128359_("race", h.dragonMca$getRace() == null ? "Unknown" : h.dragonMca$getRace().name()); t.m_128359_("owner", h.dragonMca$getEmpireOwnerName()); t.m_128379_("member", !h.dragonMca$getEmpireOwner().isBlank()); t.m_128405_("rank", h.dragonMca$getRank()); t.m_128359_("rankName", h.dragonMca$getEmpireOwner().isBlank() ? "" : NpcForms.rankName(v)); t.m_128379_("canFly", NpcSkills.canFly(v)); t.m_128405_("str", NpcTraining.str(v)); t.m_128405_("skp", NpcTraining.skp(v)); t.m_128405_("res", NpcTraining.res(v)); t.m_128405_("vit", NpcTraining.vit(v)); t.m_128405_("pwr", NpcTraining.pwr(v)); t.m_128350_("health", v.m_21223_()); t.m_128350_("maxHealth", v.m_21233_()); t.m_128350_("ki", NpcKi.ki(v)); t.m_128350_("maxKi", NpcKi.maxKi(v)); t.m_128347_("armor", v.m_21230_()); t.m_128359_("form", h.dragonMca$getDmzForm()); t.m_128359_("stack", h.dragonMca$getDmzStackForm()); t.m_128379_("training", v.getPersistentData().m_128471_("dragon_mca_compat:empire_train")); t.m_128379_("tough", v.getPersistentData().m_128471_("dragon_mca_compat:tough_npc")); CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new StatsReplyMessage(message.villagerId, t)); }); context.setPacketHandled(true); }
    }

    private record StatsReplyMessage(UUID villagerId, CompoundTag stats) {
        static void encode(StatsReplyMessage m, FriendlyByteBuf b) { b.m_130077_(m.villagerId); b.m_130079_(m.stats); }
        static StatsReplyMessage decode(FriendlyByteBuf b) { return new StatsReplyMessage(b.m_130259_(), b.m_130260_()); }
        /**
         * Hands the stats compound unchanged to NpcStatsScreen, behind the same client-dist guard
         * used for alliance info.
         */
        static void handle(StatsReplyMessage message, Supplier<NetworkEvent.Context> contextSupplier) { NetworkEvent.Context context = contextSupplier.get(); context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> NpcStatsScreen.open(message.villagerId, message.stats))); context.setPacketHandled(true); }
    }

    private record PromoteMessage(UUID villagerId) {
        static void encode(PromoteMessage m, FriendlyByteBuf b) { b.m_130077_(m.villagerId); }
        static PromoteMessage decode(FriendlyByteBuf b) { return new PromoteMessage(b.m_130259_()); }
        /**
         * Needs the sender's own villager within the same m_20280_ limit of 64 used for teaching.
         * next = min(rank, count) + 1: rank 2 of 5 gives 3, while a rank 7 villager after ranks
         * were cut to 5 gives 6, which exceeds count and is reported as already at the top rank.
         * The rank changes only after NpcForms.promotionCost(next, count) emeralds are taken. A
         * failed payment names the target rank from the sender's AllianceData settings.
         */
        static void handle(PromoteMessage message, Supplier<NetworkEvent.Context> contextSupplier) { NetworkEvent.Context context = contextSupplier.get(); context.enqueueWork(() -> { var player = context.getSender(); if (player == null || !(player.m_284548_().m_8791_(message.villagerId) instanceof VillagerEntityMCA villager)) return; if (player.m_20280_(villager) > 64) return; DragonRaceHolder holder = (DragonRaceHolder) villager; if (!player.m_20148_().toString().equals(holder.dragonMca$getEmpireOwner())) { player.m_213846_(Component.m_237113_("You can only promote members of your own Empire.")); return; } int count = NpcForms.rankCount(villager); int next = Math.min(holder.dragonMca$getRank(), count) + 1; if (next > count) { player.m_213846_(Component.m_237113_(villager.m_7755_().getString() + " is already at the top rank (" + NpcForms.rankName(villager) + ").")); return; } int cost = NpcForms.promotionCost(next, count); if (!HireVillagerMessage.takeEmeralds(player, cost)) { player.m_213846_(Component.m_237113_("You need " + cost + " emeralds to promote to " + AllianceData.get(player.m_284548_()).settings(player.m_20148_().toString()).name(next) + ".")); return; } holder.dragonMca$setRank(next); player.m_213846_(Component.m_237113_(villager.m_7755_().getString() + " was promoted to " + NpcForms.rankName(villager) + "!")); player.m_284548_().m_8767_(ParticleTypes.f_123767_, villager.m_20185_(), villager.m_20186_() + 1, villager.m_20189_(), 30, .4, .8, .4, .2); }); context.setPacketHandled(true); }
    }

    private record TeachNpcMessage(UUID villagerId, String skill) {
        /**
         * Skill names are capped at 96 characters on write and on read.
         */
        static void encode(TeachNpcMessage message, FriendlyByteBuf buffer) { buffer.m_130077_(message.villagerId); buffer.m_130072_(message.skill, 96); }
        static TeachNpcMessage decode(FriendlyByteBuf buffer) { return new TeachNpcMessage(buffer.m_130259_(), buffer.m_130136_(96)); }
        static void handle(TeachNpcMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                var sender = context.getSender();
                // The packet is ignored without a reply unless the "dmzteach" mod is loaded.
                if (sender == null || !ModList.get().isLoaded("dmzteach")) return;
                if (!(sender.m_284548_().m_8791_(message.villagerId) instanceof VillagerEntityMCA villager)) return;
                // The same m_20280_ limit of 64 as promotion applies, so the teacher must stay
                // near the villager.
                if (sender.m_20280_(villager) > 64) return;
                // The name is trimmed before lookup, so " kicontrol " and "kicontrol" count as one
                // skill, and a name of spaces only is dropped.
                String skill = message.skill.trim();
                if (skill.isBlank()) return;
                // If the teacher has no stats capability, nothing happens.
                sender.getCapability(StatsCapability.INSTANCE).ifPresent(stats -> {
                    // A name missing from the teacher's skill map returns silently. A known skill
                    // at level 0 or below gets a "not learned" message instead.
                    if (!stats.getSkills().getAllSkills().containsKey(skill)) return;
                    int level = stats.getSkills().getSkillLevel(skill);
                    if (level <= 0) {
                        sender.m_213846_(Component.m_237113_("You have not learned " + skill + "."));
                        return;
                    }
                    // The compound is written back after the change so that a new entry is kept
                    // even when taught_skills did not exist yet.
                    CompoundTag taught = villager.getPersistentData().m_128469_("dragon_mca_compat:taught_skills");
                    // The key is the skill name and the value is the teacher's current level.
                    // Teaching the same skill again overwrites the old value, even with a lower
                    // level.
                    taught.m_128405_(skill, level);
                    villager.getPersistentData().m_128365_("dragon_mca_compat:taught_skills", taught);
                    sender.m_213846_(Component.m_237113_("Taught " + villager.m_7755_().getString() + ": " + skill));
                });
            });
            context.setPacketHandled(true);
        }
    }

    private record HireVillagerMessage(UUID villagerId) {
        static void encode(HireVillagerMessage message, FriendlyByteBuf buffer) { buffer.m_130077_(message.villagerId); }
        static HireVillagerMessage decode(FriendlyByteBuf buffer) { return new HireVillagerMessage(buffer.m_130259_()); }
        /**
         * Checks run in this order: the villager exists in the sender's level, it has no owner,
         * the sender has an alliance name, and the sender pays 5 emeralds. Emeralds are taken only
         * after every other check passes, so a refusal costs nothing.
         */
        static void handle(HireVillagerMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                var sender = context.getSender();
                if (sender == null) return;
                if (!(sender.m_284548_().m_8791_(message.villagerId) instanceof VillagerEntityMCA villager)) return;
                DragonRaceHolder holder = (DragonRaceHolder) villager;
                if (!holder.dragonMca$getEmpireOwner().isBlank()) {
                    sender.m_213846_(Component.m_237113_("This NPC already belongs to an Empire."));
                    return;
                }
                if (allianceName(sender).isBlank()) { sender.m_213846_(Component.m_237113_("You need an Alliance before you can hire. Create one in the Empires menu (O).")); return; }
                if (!takeEmeralds(sender, 5)) {
                    sender.m_213846_(Component.m_237113_("You need 5 emeralds to hire this NPC."));
                    return;
                }
                // The owner is stored as the sender's UUID string, which is the value every other
                // handler compares against.
                holder.dragonMca$setEmpireOwner(sender.m_20148_().toString());
                holder.dragonMca$setEmpireOwnerName(sender.m_7755_().getString());
                holder.dragonMca$setEmpireLogo(readLogo(sender));
                // command_only and the boss UUID mark the villager as Empire-controlled. These are
                // among the keys disband removes.
                villager.getPersistentData().m_128379_("dragon_mca_compat:empire_command_only", true);
                villager.getPersistentData().m_128359_("dragon_mca_compat:empire_boss", sender.m_20148_().toString());
                // True only when the FamilyTree node for this villager names the sender as
                // partner. A villager absent from the tree gets false.
                boolean spouseOfBoss = FamilyTree.get(sender.m_284548_()).getOrEmpty(villager.m_20148_()).map(node -> sender.m_20148_().equals(node.partner())).orElse(false);
                villager.getPersistentData().m_128379_("dragon_mca_compat:empire_boss_spouse", spouseOfBoss);
                // STAY plus clearHome keep the new hire where it is until the owner gives an
                // order.
                villager.getVillagerBrain().setMoveState(MoveState.STAY, sender);
                NpcHome.clearHome(villager);
                sender.m_213846_(Component.m_237113_("Hired " + villager.m_7755_().getString() + " for your Empire."));
            });
            context.setPacketHandled(true);
        }

        /**
         * Makes two passes over the inventory's item list. The first sums all emerald counts and
         * returns false before removing anything if the total is short, so a failed payment leaves
         * the inventory untouched. The second shrinks emerald stacks in list order until the cost
         * is covered. For example, cost 5 with stacks of 3 and 4 gives a total of 7; the first
         * stack loses 3, the second loses 2 and keeps 2.
         */
        private static boolean takeEmeralds(ServerPlayer player, int cost) {
            int total = 0;
            for (var stack : player.m_150109_().f_35974_) if (stack.m_150930_(Items.f_42616_)) total += stack.m_41613_();
            if (total < cost) return false;
            int remaining = cost;
            for (var stack : player.m_150109_().f_35974_) {
                if (!stack.m_150930_(Items.f_42616_)) continue;
                int used = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(used);
                remaining -= used;
                if (remaining == 0) return true;
            }
            // Reached when no emerald stack brings remaining to zero, for example cost 0 with no
            // emeralds at all.
            return true;
        }
    }

    private record SaveAllianceMessage(String name) {
        /**
         * The alliance name is capped at 24 characters on write and on read, the same cap
         * AllianceSyncMessage uses.
         */
        static void encode(SaveAllianceMessage message, FriendlyByteBuf buffer) { buffer.m_130072_(message.name, 24); }
        static SaveAllianceMessage decode(FriendlyByteBuf buffer) { return new SaveAllianceMessage(buffer.m_130136_(24)); }
        static void handle(SaveAllianceMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                var sender = context.getSender();
                if (sender == null) return;
                // Surrounding spaces are trimmed and an empty result is ignored. Any other name
                // replaces the stored one and is echoed back to the client through
                // AllianceSyncMessage.
                String name = message.name.trim();
                if (name.isEmpty()) return;
                setAllianceName(sender, name);
                syncAlliance(sender, name);
            });
            context.setPacketHandled(true);
        }
    }

    private record RequestAllianceMessage() {
        /**
         * The message carries no fields; the handler replies with the stored alliance name.
         */
        static void encode(RequestAllianceMessage message, FriendlyByteBuf buffer) {}
        static RequestAllianceMessage decode(FriendlyByteBuf buffer) { return new RequestAllianceMessage(); }
        static void handle(RequestAllianceMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> { var sender = context.getSender(); if (sender != null) syncAlliance(sender, allianceName(sender)); });
            context.setPacketHandled(true);
        }
    }

    private record AllianceSyncMessage(String name) {
        static void encode(AllianceSyncMessage message, FriendlyByteBuf buffer) { buffer.m_130072_(message.name, 24); }
        static AllianceSyncMessage decode(FriendlyByteBuf buffer) { return new AllianceSyncMessage(buffer.m_130136_(24)); }
        static void handle(AllianceSyncMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            // The client stores the name through EmpireClientState, behind the client-dist guard.
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> EmpireClientState.setAllianceName(message.name)));
            context.setPacketHandled(true);
        }
    }

    /**
     * Reads the name first from the "PlayerPersisted" sub-compound. If that is blank, it falls
     * back to the top-level key, and a name found there is copied into both places through
     * setAllianceName so later calls find it in the first place. Returns an empty string when
     * neither holds a name, and callers read blank as having no alliance.
     */
    public static String allianceName(ServerPlayer player) {
        var persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        String name = persisted.m_128461_("dragon_mca_compat:alliance_name");
        if (name.isBlank()) {
            name = player.getPersistentData().m_128461_("dragon_mca_compat:alliance_name");
            if (!name.isBlank()) setAllianceName(player, name);
        }
        return name;
    }

    /**
     * Writes the name into both places. The sub-compound is put back after the write so the change
     * is kept even when "PlayerPersisted" did not exist yet.
     */
    private static void setAllianceName(ServerPlayer player, String name) {
        var persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128359_("dragon_mca_compat:alliance_name", name);
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
        player.getPersistentData().m_128359_("dragon_mca_compat:alliance_name", name);
    }

    /**
     * On login it sends the alliance name and then the full alliance info, so the client has both
     * without asking.
     */
    public static void syncAllianceOnLogin(ServerPlayer player) { syncAlliance(player, allianceName(player)); sendAllianceInfo(player); }
    private static void syncAlliance(ServerPlayer player, String name) { CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new AllianceSyncMessage(name)); }

    private record SaveLogoMessage(int slot) {
        static void encode(SaveLogoMessage message, FriendlyByteBuf buffer) { buffer.m_130130_(message.slot); }
        static SaveLogoMessage decode(FriendlyByteBuf buffer) { return new SaveLogoMessage(buffer.m_130242_()); }
        static void handle(SaveLogoMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                var sender = context.getSender();
                // The slot must index the sender's inventory item list, and the item there must be
                // a BannerItem. Other slots or items are ignored without a message.
                if (sender == null || message.slot < 0 || message.slot >= sender.m_150109_().f_35974_.size()) return;
                var chosen = sender.m_150109_().f_35974_.get(message.slot);
                if (!(chosen.m_41720_() instanceof net.minecraft.world.item.BannerItem)) return;
                // A copy with count 1 is saved as the alliance logo, which readLogo restores for
                // later hires. Owned villagers in the sender's level within the bounding box grown
                // by 256 get the same banner right away; others keep their current logo.
                CompoundTag tag = chosen.m_255036_(1).m_41739_(new CompoundTag());
                sender.getPersistentData().m_128365_("dragon_mca_compat:alliance_logo", tag);
                for (VillagerEntityMCA villager : sender.m_284548_().m_6443_(VillagerEntityMCA.class, sender.m_20191_().m_82400_(256), v -> sender.m_20148_().toString().equals(((DragonRaceHolder) v).dragonMca$getEmpireOwner()))) {
                    ((DragonRaceHolder) villager).dragonMca$setEmpireLogo(chosen.m_255036_(1));
                }
            });
            context.setPacketHandled(true);
        }
    }

    private static net.minecraft.world.item.ItemStack readLogo(ServerPlayer player) {
        // Returns the empty item stack when no logo tag was saved.
        return player.getPersistentData().m_128441_("dragon_mca_compat:alliance_logo") ? net.minecraft.world.item.ItemStack.m_41712_(player.getPersistentData().m_128469_("dragon_mca_compat:alliance_logo")) : net.minecraft.world.item.ItemStack.f_41583_;
    }

    private record EmpireCommandMessage(String command) {
        static void encode(EmpireCommandMessage message, FriendlyByteBuf buffer) { buffer.m_130072_(message.command, 16); }
        static EmpireCommandMessage decode(FriendlyByteBuf buffer) { return new EmpireCommandMessage(buffer.m_130136_(16)); }
        static void handle(EmpireCommandMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                var sender = context.getSender(); if (sender == null) return;
                // The command is uppercased, so "follow" and "FOLLOW" act the same. It maps to a
                // MoveState: FOLLOW, RALLY and UNSETTLE give FOLLOW; holds and formations give
                // STAY; WANDER, AGGRESSIVE and SETTLE give MOVE. Anything else gives null.
                String c = message.command.toUpperCase(Locale.ROOT);
                int trainMinutes = 0;
                // "TRAIN:30" trains for 30 minutes, "TRAIN:0" for 1, and values above
                // NpcTraining.MAX_TRAIN_MINUTES are cut to that maximum. A non-numeric suffix
                // ignores the whole packet. c then becomes "TRAIN", so the switches below see the
                // plain word.
                if (c.startsWith("TRAIN:")) {
                    try { trainMinutes = Integer.parseInt(c.substring(6)); } catch (NumberFormatException ignored) { return; }
                    trainMinutes = Math.max(1, Math.min(NpcTraining.MAX_TRAIN_MINUTES, trainMinutes)); c = "TRAIN";
                }
                MoveState state = switch (c) { case "FOLLOW", "RALLY", "UNSETTLE" -> MoveState.FOLLOW; case "DEFEND", "HOLD", "RETREAT", "GATHER", "TRAIN", "LINE", "WEDGE", "RING", "COLUMN", "SCATTER" -> MoveState.STAY; case "WANDER", "AGGRESSIVE", "SETTLE" -> MoveState.MOVE; default -> null; };
                boolean formation = switch (c) { case "LINE", "WEDGE", "RING", "COLUMN", "SCATTER" -> true; default -> false; };
                // ATTACK arms attack_armed on the sender and returns before any unit changes. It
                // dispatches at once only when the entity from m_21214_ is alive and f_19797_
                // minus m_21215_ is under 100; otherwise it tells the player to strike a target.
                if ("ATTACK".equals(c)) { sender.getPersistentData().m_128379_("dragon_mca_compat:attack_armed", true); LivingEntity lastTarget = sender.m_21214_(); if (lastTarget != null && lastTarget.m_6084_() && sender.f_19797_ - sender.m_21215_() < 100) EmpireAttack.dispatch(sender, lastTarget); else sender.m_213846_(Component.m_237113_("Empire order: Attack - strike a target to send your strongest unit.")); return; }
                // Every non-ATTACK command, even an unknown one, disarms the pending attack before
                // the unknown case returns.
                sender.getPersistentData().m_128473_("dragon_mca_compat:attack_armed");
                if (state == null && !formation) return;
                String owner = sender.m_20148_().toString();
                List<VillagerEntityMCA> units = new ArrayList<>();
                // Units come only from the sender's current level, in that level's entity order. A
                // unit's index in this list decides its gather or formation slot.
                for (Entity e : sender.m_284548_().m_8583_()) if (e instanceof VillagerEntityMCA v && owner.equals(((DragonRaceHolder) v).dragonMca$getEmpireOwner())) units.add(v);
                // Camp creation or unsettling happens once for the owner, before the per-unit
                // loop.
                if ("SETTLE".equals(c)) NpcSettle.createCamp(sender); if ("UNSETTLE".equals(c)) NpcSettle.unsettle(sender); int tooWeak = 0;
                // For AGGRESSIVE, units below NpcTraining.PILLAGE_MIN_POWER are skipped entirely
                // and only counted, so they keep their old flags and move state. Orders that are
                // not formations stop settling and training unless the order is SETTLE or TRAIN.
                // Formation orders leave settling and training as they were.
                for (int index = 0; index < units.size(); index++) { VillagerEntityMCA v = units.get(index); if ("AGGRESSIVE".equals(c) && NpcTraining.power(v) < NpcTraining.PILLAGE_MIN_POWER) { tooWeak++; continue; } v.getPersistentData().m_128379_("dragon_mca_compat:empire_aggressive", "AGGRESSIVE".equals(c)); if ("SETTLE".equals(c)) v.getPersistentData().m_128379_("dragon_mca_compat:empire_settle", true); else if (!formation) NpcSettle.stop(v); if ("TRAIN".equals(c)) NpcTraining.startTraining(v, trainMinutes); else if (!formation) NpcTraining.stopTraining(v);
                    // Move state is only set for mapped commands; formations map to STAY.
                    if (state != null) v.getVillagerBrain().setMoveState(state, sender);
                    // Each order rewrites the wander, defend, follow, retreat and gather flags, so
                    // only those matching the current order stay true. Formation orders also count
                    // as gather.
                    v.getPersistentData().m_128379_("dragon_mca_compat:empire_wander", state == MoveState.MOVE);
                    v.getPersistentData().m_128379_("dragon_mca_compat:empire_defend_owner", "DEFEND".equals(c));
                    v.getPersistentData().m_128379_("dragon_mca_compat:empire_follow", "FOLLOW".equals(c) || "RALLY".equals(c) || "UNSETTLE".equals(c));
                    v.getPersistentData().m_128379_("dragon_mca_compat:empire_retreat", "RETREAT".equals(c));
                    v.getPersistentData().m_128379_("dragon_mca_compat:empire_gather", "GATHER".equals(c) || formation);
                    // DEFEND assigns guard duty through DmzGuard. Every other order goes through
                    // restoreRegularDialogue, which can release that guard duty again.
                    if ("DEFEND".equals(c)) setGuardDialogue(v); else restoreRegularDialogue(v);
                    // A formation stores its name and a slot computed from the unit's index and
                    // the unit count. It then clears the target and stops the current path so the
                    // unit heads for the new slot.
                    if ("GATHER".equals(c)) setGatherSlot(v, sender, index); if (formation) { v.getPersistentData().m_128359_("dragon_mca_compat:empire_formation", c); setFormationSlot(v, sender, c, index, units.size()); v.m_6710_(null); v.m_21573_().m_26573_(); }
                    // Pulling units back also drops their current target.
                    if ("RETREAT".equals(c) || "RALLY".equals(c) || "GATHER".equals(c)) v.m_6710_(null); }
                // Keeps the first letter and lowercases the rest: "RALLY" shows as "Rally", TRAIN
                // with 10 minutes as "Train for 10 min", and AGGRESSIVE as "Aggressive (Pillage)".
                String label = c.substring(0, 1) + c.substring(1).toLowerCase(Locale.ROOT);
                if ("TRAIN".equals(c)) label += " for " + trainMinutes + " min";
                if ("AGGRESSIVE".equals(c)) label += " (Pillage)";
                sender.m_213846_(Component.m_237113_("Empire order: " + label));
                // Sent only when some units were skipped by the AGGRESSIVE power check.
                if (tooWeak > 0) sender.m_213846_(Component.m_237113_(tooWeak + " unit(s) are too weak to pillage (need Power 15). Train them first."));
            });
            context.setPacketHandled(true);
        }

        private static void setGuardDialogue(VillagerEntityMCA villager) { DmzGuard.assign(villager); }

        /**
         * Restores the profession saved under empire_dialogue_profession if the value parses and
         * is found in the registry. The key is removed whenever it was nonblank, even if the
         * lookup fails. Guard duty is released unless the villager carries the temporary_guard
         * flag.
         */
        private static void restoreRegularDialogue(VillagerEntityMCA villager) {
            String value = villager.getPersistentData().m_128461_("dragon_mca_compat:empire_dialogue_profession");
            if (!value.isBlank()) {
                var id = ResourceLocation.m_135820_(value);
                var previous = id == null ? null : net.minecraft.core.registries.BuiltInRegistries.f_256735_.m_7745_(id);
                if (previous != null) villager.setProfession(previous);
                villager.getPersistentData().m_128473_("dragon_mca_compat:empire_dialogue_profession");
            }
            if (!villager.getPersistentData().m_128471_("dragon_mca_compat:temporary_guard")) DmzGuard.release(villager);
        }

        /**
         * Spacing in blocks between neighbouring formation slots; every formation scales its
         * offsets by it.
         */
        private static final double SHOULDER = 1.0;

        /**
         * Computes offsets relative to the sender, with right as sideways and ahead as forward.
         * storeSlot then turns them into world coordinates, and gather_yaw stores the facing
         * direction.
         */
        private static void setFormationSlot(VillagerEntityMCA v, ServerPlayer sender, String f, int i, int total) {
            double right;
            double ahead;
            switch (f) {
                // LINE with 5 units gives right offsets of -2, -1, 0, 1 and 2, all 3 blocks ahead.
                case "LINE" -> { right = (i - (total - 1) / 2.0) * SHOULDER; ahead = 3; }
                case "WEDGE" -> {
                    // WEDGE puts unit 0 at the tip, 5 ahead. Odd indices go left and even go
                    // right, one step back per pair: i=1 at (-1, 4), i=2 at (1, 4), i=3 at (-2,
                    // 3), i=4 at (2, 3).
                    if (i == 0) { right = 0; ahead = 5; } else {
                        int rank = (i + 1) / 2;
                        right = (i % 2 == 1 ? -1 : 1) * rank * SHOULDER;
                        ahead = 5 - rank * SHOULDER;
                    }
                }
                case "RING" -> {
                    // The radius is at least 2.5 and grows once the spacing needs more
                    // circumference: 20 units give 20 / 2π, about 3.18. Unit 5 of 20 sits at angle
                    // π/2, so right equals the radius and ahead is about 0. Math.max(1, total)
                    // keeps the division defined.
                    double radius = Math.max(2.5, total * SHOULDER / (2 * Math.PI));
                    double angle = 2 * Math.PI * i / Math.max(1, total);
                    right = Math.sin(angle) * radius;
                    ahead = Math.cos(angle) * radius;
                }
                // COLUMN places pairs side by side, one row per pair: i=0 at (-0.5, 2), i=1 at
                // (0.5, 2), i=2 at (-0.5, 3).
                case "COLUMN" -> { right = (i % 2 == 0 ? -0.5 : 0.5) * SHOULDER; ahead = 2 + (i / 2) * SHOULDER; }
                // SCATTER, or any other name, spreads units from the villager's UUID bits mixed
                // with the index. The low byte sets right and the next byte sets ahead, each
                // mapped from 0..255 to -6..6. The same villager at the same index always gets the
                // same spot.
                default -> { long h = v.m_20148_().getMostSignificantBits() ^ (i * 0x9E3779B97F4A7C15L); right = (((h & 255) / 255.0) - .5) * 12; ahead = ((((h >> 8) & 255) / 255.0) - .5) * 12; }
            }
            storeSlot(v, sender, right, ahead);
            // Units face the sender's heading. In a RING each unit adds its own angle around the
            // circle, so unit 5 of 20 adds 90 degrees.
            float heading = sender.m_146908_();
            if ("RING".equals(f)) heading += (float) Math.toDegrees(2 * Math.PI * i / Math.max(1, total));
            v.getPersistentData().m_128350_("dragon_mca_compat:gather_yaw", heading);
        }

        /**
         * Rotates the offsets by the sender's yaw. At yaw 0 the slot is x = px - right and z = pz
         * + ahead; at yaw 90 it is x = px - ahead and z = pz - right. The height is the sender's y
         * with no terrain lookup, and the sender's dimension is stored alongside.
         */
        private static void storeSlot(VillagerEntityMCA v, ServerPlayer sender, double right, double ahead) {
            double r = Math.toRadians(sender.m_146908_());
            double x = sender.m_20185_() - Math.sin(r) * ahead - Math.cos(r) * right;
            double z = sender.m_20189_() + Math.cos(r) * ahead - Math.sin(r) * right;
            var d = v.getPersistentData();
            d.m_128347_("dragon_mca_compat:gather_x", x);
            d.m_128347_("dragon_mca_compat:gather_y", sender.m_20186_());
            d.m_128347_("dragon_mca_compat:gather_z", z);
            d.m_128359_("dragon_mca_compat:gather_dimension", sender.m_9236_().m_46472_().m_135782_().toString());
        }

        /**
         * Lays GATHER units on a grid five wide, 1.25 apart sideways and 1.35 per row. Index 0
         * sits at right -2.5 and ahead 3; index 7 is column 2, row 1, so right 0 and ahead 4.35.
         * At yaw 0 the slot is x = px + right and z = pz + ahead.
         */
        private static void setGatherSlot(VillagerEntityMCA villager, ServerPlayer sender, int index) {
            villager.getPersistentData().m_128350_("dragon_mca_compat:gather_yaw", sender.m_146908_());
            int column = index % 5;
            int row = index / 5;
            double right = (column - 2) * 1.25;
            double ahead = 3.0 + row * 1.35;
            double radians = Math.toRadians(sender.m_146908_());
            double x = sender.m_20185_() - Math.sin(radians) * ahead + Math.cos(radians) * right;
            double z = sender.m_20189_() + Math.cos(radians) * ahead + Math.sin(radians) * right;
            var data = villager.getPersistentData();
            data.m_128347_("dragon_mca_compat:gather_x", x);
            data.m_128347_("dragon_mca_compat:gather_y", sender.m_20186_());
            data.m_128347_("dragon_mca_compat:gather_z", z);
            data.m_128359_("dragon_mca_compat:gather_dimension", sender.m_9236_().m_46472_().m_135782_().toString());
        }
    }

    private record CreateDragonBallsMessage(int amount, int style, int dragon, int dragonColor, int ballColor, int size, boolean crossDimension) {
        /**
         * Six ints followed by one boolean, decoded in the same order.
         */
        static void encode(CreateDragonBallsMessage m, FriendlyByteBuf b) { b.m_130130_(m.amount); b.m_130130_(m.style); b.m_130130_(m.dragon); b.m_130130_(m.dragonColor); b.m_130130_(m.ballColor); b.m_130130_(m.size); b.writeBoolean(m.crossDimension); }
        static CreateDragonBallsMessage decode(FriendlyByteBuf b) { return new CreateDragonBallsMessage(b.m_130242_(), b.m_130242_(), b.m_130242_(), b.m_130242_(), b.m_130242_(), b.m_130242_(), b.readBoolean()); }
        /**
         * Without the stats capability nothing happens. The checks need race "namekian" (any
         * case), kicontrol and kimanipulation, level 200 or more, and kiprotection for a colored
         * set.
         */
        static void handle(CreateDragonBallsMessage m, Supplier<NetworkEvent.Context> cs) { NetworkEvent.Context c = cs.get(); c.enqueueWork(() -> { ServerPlayer p = c.getSender(); if (p == null) return; p.getCapability(StatsCapability.INSTANCE).ifPresent(s -> {
            boolean namekian = "namekian".equalsIgnoreCase(s.getCharacter().getRaceName());
            boolean kiControl = s.getSkills().hasSkill("kicontrol"), kiManipulation = s.getSkills().hasSkill("kimanipulation");
            boolean ready = namekian && kiControl && kiManipulation && s.getLevel() >= 200;
            boolean colored = m.ballColor != DragonBallCreation.DragonColor.ORANGE.ordinal();
            // A cross-dimension set costs 5,000,000 TP whatever its color; otherwise a non-orange
            // set costs 560,000 and orange costs 200,000. The PWR threshold is 10000 for
            // cross-dimension and 100 otherwise; energy needs 10000 or 1000.
            int tp = m.crossDimension ? 5_000_000 : colored ? 560_000 : 200_000;
            float requiredKi = m.crossDimension ? 10000F : 100F;
            float requiredEnergy = m.crossDimension ? 10000F : 1000F;
            boolean kiProtection = s.getSkills().hasSkill("kiprotection");
            // A failed non-cross-dimension request lists every unmet requirement at once, for
            // example "Missing: Level 200 (you have 150), 200,000 TP (you have 90,000)".
            if (!ready || (colored && !kiProtection) || s.getResources().getTrainingPoints() < tp || s.getCurrentStatValue("PWR") < requiredKi || s.getResources().getCurrentEnergy() < requiredEnergy) {
                if (m.crossDimension) p.m_6074_(); else {
                    java.util.List<String> missing = new java.util.ArrayList<>();
                    if (!namekian) missing.add("be Namekian");
                    if (s.getLevel() < 200) missing.add("Level 200 (you have " + s.getLevel() + ")");
                    if (!kiControl) missing.add("Ki Control"); if (!kiManipulation) missing.add("Ki Manipulation");
                    if (colored && !kiProtection) missing.add("Ki Protection");
                    if (s.getResources().getTrainingPoints() < tp) missing.add(String.format("%,d TP (you have %,d)", tp, (int) s.getResources().getTrainingPoints()));
                    if (s.getCurrentStatValue("PWR") < requiredKi) missing.add(String.format("%,.0f Ki Power (you have %,d)", requiredKi, s.getCurrentStatValue("PWR")));
                    if (s.getResources().getCurrentEnergy() < requiredEnergy) missing.add(String.format("%,.0f Energy (you have %,.0f)", requiredEnergy, s.getResources().getCurrentEnergy()));
                    p.m_213846_(Component.m_237113_("Missing: " + String.join(", ", missing)));
                }
                return;
            }
            var balls = CreatedDragonBallBlocks.BALLS; java.util.List<ServerLevel> worlds = new java.util.ArrayList<>();
            if (m.crossDimension) for (ServerLevel world : p.f_8924_.m_129785_()) if (!world.m_46472_().m_135782_().m_135815_().contains("otherworld")) worlds.add(world); else worlds.add(p.m_284548_());
            // The ball count is clamped to 2..7: an amount of 10 makes 7 balls and 0 makes 2.
            int count = Math.min(7, Math.max(2, m.amount));
            int tint = ballTint(m.ballColor);
            // One random set id is shared by every ball's block entity and by the saved-set
            // registry.
            String setId = java.util.UUID.randomUUID().toString();
            CreatedDragonBallSetData setData = CreatedDragonBallSetData.get(p.f_8924_.m_129783_());
            String ownerId = p.m_20148_().toString();
            // Allows one set per owner. The check comes before TP and energy are removed, so a
            // refusal costs nothing.
            if (setData.hasSetOwnedBy(ownerId)) { p.m_213846_(Component.m_237113_("You already created a Dragon Ball set. Find or use that set before creating another.")); return; }
            // Only TP and energy are spent; the PWR stat is only a threshold.
            s.getResources().removeTrainingPoints(tp); s.getResources().removeEnergy(requiredEnergy);
            java.util.List<BallLocation> createdBalls = new java.util.ArrayList<>();
            for (int i = 0; i < count; i++) {
                ServerLevel world = p.m_284548_();
                // Spaces the balls evenly on a circle around the player, with radius 8 plus
                // m_188503_(9) per ball. For 4 balls the angles are 0, 90, 180 and 270 degrees, so
                // with radius 10 ball 0 lands at x + 10 and ball 1 at z + 10.
                double angle = (Math.PI * 2 * i) / count;
                int radius = 8 + p.m_217043_().m_188503_(9);
                int x = p.m_146903_() + (int) Math.round(Math.cos(angle) * radius), z = p.m_146907_() + (int) Math.round(Math.sin(angle) * radius);
                // Finds the column top from the MOTION_BLOCKING_NO_LEAVES heightmap and places the
                // ball one block above it. balls[i] supplies the block for star i + 1, and the
                // count cap of 7 keeps i within the first seven entries.
                BlockPos pos = world.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, 0, z)).m_7494_();
                world.m_7731_(pos, balls[i].get().m_49966_(), 3);
                // The location is recorded whether or not a block entity exists; the set file
                // reads its dimensions from these entries.
                createdBalls.add(new BallLocation(world.m_46472_().m_135782_().toString(), pos));
                var be = world.m_7702_(pos);
                // Tint, set id, owner, count, dragon, colors and size are stored only when the
                // placed block has a block entity. Registration in CreatedDragonBallSetData also
                // happens only inside this branch.
                if (be != null) {
                    be.getPersistentData().m_128405_("dragon_mca_compat:ball_color", tint); be.getPersistentData().m_128359_("dragon_mca_compat:created_set", setId);
                    be.getPersistentData().m_128359_("dragon_mca_compat:created_owner", ownerId);
                    be.getPersistentData().m_128405_("dragon_mca_compat:created_amount", count);
                    be.getPersistentData().m_128405_("dragon_mca_compat:created_dragon", m.dragon); be.getPersistentData().m_128405_("dragon_mca_compat:created_dragon_color", m.dragonColor); be.getPersistentData().m_128405_("dragon_mca_compat:created_size", m.size);
                    // Names each ball after its creator and star, such as "Alex's 3 Star Dragon
                    // Ball". The block entity is marked changed and a block update sent, then the
                    // size message goes to the chunk's trackers and to the creator.
                    be.getPersistentData().m_128359_("dragon_mca_compat:ball_name", p.m_7755_().getString() + "'s " + (i + 1) + " Star Dragon Ball"); be.m_6596_(); world.m_7260_(pos, world.m_8055_(pos), world.m_8055_(pos), 3); var msg = new DragonBallScaleMessage(pos, m.size); CHANNEL.send(PacketDistributor.TRACKING_CHUNK.with(() -> world.m_46745_(pos)), msg); CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), msg); setData.add(setId, ownerId, world, pos);
                }
            }
            // The definition file is written after every ball is placed, using all recorded
            // locations.
            saveCreatedSetFile(p, setId, m, createdBalls);
            // The radar is given only if the inventory does not already hold one.
            if (!p.m_150109_().m_36063_(new net.minecraft.world.item.ItemStack(DragonBallItems.CREATED_BALL_RADAR.get()))) p.m_36356_(new net.minecraft.world.item.ItemStack(DragonBallItems.CREATED_BALL_RADAR.get()));
            p.m_213846_(Component.m_237113_("Dragon Balls created! They spawned nearby for testing."));
        }); }); c.setPacketHandled(true); }
        private record BallLocation(String dimension, BlockPos pos) {}

        // Writes the set's ballset.json and dragon.json definitions under the game directory.
        private static void saveCreatedSetFile(ServerPlayer player, String setId, CreateDragonBallsMessage creation, java.util.List<BallLocation> balls) {
            // The folder is dragonballs/player_<set id without hyphens>/definitions in the game
            // directory, created if missing. Any exception ends with a chat message, and the
            // placed balls and spent resources stay as they are.
            try {
                String shortId = setId.replace("-", "");
                String definitionId = "player_" + shortId;
                java.nio.file.Path definitions = FMLPaths.GAMEDIR.get().resolve("dragonballs").resolve(definitionId).resolve("definitions");
                java.nio.file.Files.createDirectories(definitions);
                // Style ordinal 1 means "namek"; any other value means "earth". The style picks
                // both the asset and the block-name suffix.
                String style = creation.style == 1 ? "namek" : "earth";
                String asset = style + "_ballset";
                String blockSuffix = style.equals("namek") ? "_namek" : "";
                // Dimension strings are deduplicated in first-seen order; when every ball lands in
                // one level, the list has a single entry.
                java.util.LinkedHashSet<String> dimensions = new java.util.LinkedHashSet<>();
                for (BallLocation ball : balls) dimensions.add(ball.dimension);
                String dimensionJson = dimensions.stream().map(d -> "\"" + d + "\"").collect(java.util.stream.Collectors.joining(", "));
                StringBuilder blocks = new StringBuilder();
                // Uses the same 2..7 clamp as placement. Amount 3 with the namek style gives "1":
                // "dball1_namek", "2": "dball2_namek", "3": "dball3_namek".
                for (int star = 1; star <= Math.min(7, Math.max(2, creation.amount)); star++) { if (star > 1) blocks.append(", "); blocks.append("\"").append(star).append("\": \"dball").append(star).append(blockSuffix).append("\""); }
                // Double quotes are stripped from the player's name so the display_name string
                // stays valid JSON.
                String displayName = player.m_36316_().getName().replace("\"", "") + "'s Dragon Ball Set";
                String ballset = "{\n  \"id\": \"" + definitionId + "\",\n  \"display_name\": \"" + displayName + "\",\n  \"asset_definition\": \"" + asset + "\",\n  \"blocks\": { " + blocks + " },\n  \"copies\": 1,\n  \"dimensions\": [" + dimensionJson + "],\n  \"spawn_range\": 1000,\n  \"summon_radius\": 5\n}\n";
                java.nio.file.Files.writeString(definitions.resolve("ballset.json"), ballset, java.nio.charset.StandardCharsets.UTF_8);
                // The Porunga ordinal selects the porunga asset, 4 by 20 entity size and three
                // wishes; any other value selects shenron, 3 by 17 and one wish.
                boolean porunga = creation.dragon == DragonBallCreation.DragonType.PORUNGA.ordinal();
                String dragonId = definitionId + "_dragon";
                String dragon = "{\n  \"id\": \"" + dragonId + "\",\n  \"ball_set\": \"" + definitionId + "\",\n  \"asset_definition\": \"" + (porunga ? "porunga" : "shenron") + "\",\n  \"entity_registry_name\": \"" + (porunga ? "porunga" : "shenron") + "\",\n  \"dimensions\": [" + dimensionJson + "],\n  \"entity_width\": " + (porunga ? "4.0" : "3.0") + ",\n  \"entity_height\": " + (porunga ? "20.0" : "17.0") + ",\n  \"wish_count\": " + (porunga ? "3" : "1") + ",\n  \"wish_screen_id\": \"" + (porunga ? "porunga" : "shenron") + "\"\n}\n";
                java.nio.file.Files.writeString(definitions.resolve("dragon.json"), dragon, java.nio.charset.StandardCharsets.UTF_8);
            } catch (Exception error) { player.m_213846_(Component.m_237113_("Dragon Balls were created, but DMZ could not save their pack file.")); }
        }

        /**
         * Negative or too-large ordinals fall back to ORANGE. ORANGE and any color without its own
         * case return the default tint.
         */
        private static int ballTint(int color) { return switch (DragonBallCreation.DragonColor.values().length > color && color >= 0 ? DragonBallCreation.DragonColor.values()[color] : DragonBallCreation.DragonColor.ORANGE) { case GOLD -> 0xFFFFD54A; case CYAN -> 0xFF35E4E4; case PURPLE -> 0xFF9A4DFF; case BLACK -> 0xFF353535; case BLUE -> 0xFF3478F6; case GREEN -> 0xFF48C95B; case RED -> 0xFFD62828; case WHITE -> 0xFFF4F4F4; case PINK -> 0xFFFF71B8; default -> 0xFFFFFFFF; }; }
    }
}
