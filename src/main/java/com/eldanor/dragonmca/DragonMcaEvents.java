/*
 * Runs server-side logic for MCA villagers and players through static Forge event handlers.
 * Created dragon balls keep their data when broken and placed again, and owned villagers ride
 * space pods and follow their owner across dimensions. Each tick, every villager also eats meals,
 * obeys orders, fights with melee and ki, and Bio Androids may split. Nearly all state lives in
 * each entity's persistent NBT under the dragon_mca_compat keys below, plus race data read through
 * the DragonRaceHolder cast and parent links in the MCA family tree. The living-tick handler
 * combat is the hub: it runs eggs, meals and orders, then picks a target, and each later combat
 * step can end the tick early.
 */
package com.eldanor.dragonmca;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.init.MainEntities;
import com.dragonminez.common.init.entities.SpacePodEntity;
import com.dragonminez.common.init.entities.ki.KiDiskEntity;
import com.dragonminez.common.init.entities.ki.KiLaserEntity;
import com.dragonminez.common.init.entities.ki.KiWaveEntity;
import com.dragonminez.common.stats.StatsCapability;
import com.eldanor.dragonmca.dragonballs.CreatedDragonBallBlockEntity;
import com.eldanor.dragonmca.dragonballs.CreatedDragonBallSetData;
import com.eldanor.dragonmca.race.DragonCombatForm;
import com.eldanor.dragonmca.race.DragonPermanentForm;
import com.eldanor.dragonmca.race.DragonRace;
import com.eldanor.dragonmca.race.DragonRaceHolder;

import forge.net.conczin.mca.entity.EntitiesMCA;
import forge.net.conczin.mca.entity.VillagerEntityMCA;
import forge.net.conczin.mca.entity.ai.MoveState;
import forge.net.conczin.mca.entity.ai.Traits;
import forge.net.conczin.mca.entity.ai.relationship.Gender;
import forge.net.conczin.mca.server.world.data.FamilyTree;
import forge.net.conczin.mca.server.world.data.FamilyTreeNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkWatchEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registered on the Forge event bus for the compat mod id; every handler is static and the private
 * constructor keeps the class from being instantiated.
 */
@Mod.EventBusSubscriber(modid = "dragon_mca_compat")
public final class DragonMcaEvents {
    /**
     * Marks a villager that retaliateWhenProvoked turned into a guard for one fight only;
     * restoreCivilianProfession clears it and restores the profession saved under
     * PRE_GUARD_PROFESSION as a registry id string.
     */
    private static final String TEMP_GUARD = "dragon_mca_compat:temporary_guard";
    private static final String PRE_GUARD_PROFESSION = "dragon_mca_compat:previous_profession";
    /**
     * Daily meal schedule: EAT_DAY is the day number of the next meal and EAT_TIME a tick of that
     * day from 0 to 23999; EAT_STARTED holds the game time the current meal began,
     * EAT_PREVIOUS_HAND the saved main-hand stack and EAT_STAGE one of the stage values below.
     */
    private static final String EAT_DAY = "dragon_mca_compat:bread_day";
    private static final String EAT_TIME = "dragon_mca_compat:bread_time";
    private static final String EAT_STARTED = "dragon_mca_compat:bread_started";
    private static final String EAT_PREVIOUS_HAND = "dragon_mca_compat:bread_previous_hand";
    private static final String EAT_STAGE = "dragon_mca_compat:snack_stage";
    /**
     * Stage values stored under EAT_STAGE; only the bread stage is followed by a second, water
     * stage, and the others end the meal when they finish.
     */
    private static final String STAGE_BREAD = "bread";
    private static final String STAGE_WATER = "water";
    private static final String STAGE_MILK = "milk";
    /**
     * BIO_SPLIT_TARGET holds the UUID string of the last target a Bio Android rolled a split for;
     * the two child flags mark spawned split children and the rare Cell Jr among them.
     */
    private static final String BIO_SPLIT_TARGET = "dragon_mca_compat:bio_split_target";
    private static final String BIO_SPLIT_CHILD = "dragon_mca_compat:bio_split_child";
    private static final String BIO_CELL_JR = "dragon_mca_compat:bio_cell_jr";
    /**
     * Combat snack state, kept apart from the daily meal keys so the two can block each other;
     * COMBAT_FOOD_COOLDOWN is the game time before which no new snack may start.
     */
    private static final String COMBAT_FOOD_STARTED = "dragon_mca_compat:combat_food_started";
    private static final String COMBAT_FOOD_PREVIOUS_HAND = "dragon_mca_compat:combat_food_previous_hand";
    private static final String COMBAT_FOOD_KIND = "dragon_mca_compat:combat_food_kind";
    private static final String COMBAT_FOOD_COOLDOWN = "dragon_mca_compat:combat_food_cooldown";
    private static final String COMBAT_GOLDEN_TARGET = "dragon_mca_compat:combat_golden_target";
    /**
     * Namekian egg state on the father: the day last rolled, the egg item's UUID and the game time
     * at which it hatches.
     */
    private static final String NAMEK_EGG_DAY = "dragon_mca_compat:namek_egg_day";
    private static final String NAMEK_EGG_ID = "dragon_mca_compat:namek_egg_id";
    private static final String NAMEK_EGG_HATCH_TIME = "dragon_mca_compat:namek_egg_hatch_time";
    /**
     * UUID of the space pod a villager rides while following its owner; it is looked up again
     * through empirePod each time it is needed.
     */
    private static final String EMPIRE_POD_ID = "dragon_mca_compat:empire_pod_id";
    /**
     * Rolled once per villager on its first join, true with a 20% chance; tough villagers never
     * flee from dangerous players.
     */
    private static final String TOUGH_NPC = "dragon_mca_compat:tough_npc";
    /**
     * Squared distance, so 32 blocks: a pillaging villager closer than this to its leader sets no
     * fires.
     */
    private static final double RETURN_TO_JOB_DISTANCE_SQR = 32.0D * 32.0D;
    /**
     * Integer scale of a created dragon ball, kept in the block entity's persistent data and sent
     * to clients when a chunk is watched or a ball is placed.
     */
    private static final String CREATED_SIZE = "dragon_mca_compat:created_size";
    public static final String AGGRESSIVE = "dragon_mca_compat:empire_aggressive";
    /**
     * Game time at which a villager may strike in melee again; meleeStrike sets it to the current
     * time plus a weapon-based cooldown.
     */
    private static final String MELEE_READY_AT = "dragon_mca_compat:melee_ready_at";
    /**
     * 3.2 blocks squared is 10.24, compared against squared distances.
     */
    private static final double MELEE_REACH_SQR = 3.2D * 3.2D;
    /**
     * Animation ids that playStrikeAnimation picks from at random; there is one pool for bare
     * hands, one for swords and one for axes.
     */
    private static final String[] UNARMED_ANIMATIONS = {
            "combat.one_handed_punch_left", "combat.one_handed_punch_right",
            "combat.one_handed_uppercut_left", "combat.one_handed_uppercut_right",
            "combat.gutkick_left", "combat.gutkick_right",
            "combat.lowkick_left", "combat.lowkick_right"
    };

    private static final String[] SWORD_ANIMATIONS = {
            "combat.one_handed_slash_horizontal_right_1",
            "combat.one_handed_slash_horizontal_left_1",
            "combat.one_handed_slash_horizontal_right_2",
            "combat.one_handed_slash_horizontal_left_2",
            "combat.one_handed_stab_right",
            "combat.one_handed_stab_left"};

    private static final String[] AXE_ANIMATIONS = {
            "combat.one_handed_slam",
            "combat.two_handed_slash_vertical_right",
            "combat.two_handed_slash_vertical_left"};

    /**
     * FORM_ROLLED limits NpcForms.rollForBattle to once per battle, LAST_COMBAT holds the game
     * time a target was last seen, and GOLDEN_USED allows one golden apple per battle. A battle
     * counts as over once 200 ticks have passed since LAST_COMBAT, which is 10 seconds at 20 ticks
     * a second.
     */
    private static final String FORM_ROLLED = "dragon_mca_compat:form_rolled_this_battle";
    private static final String BIO_ABSORBED = "dragon_mca_compat:bio_absorbed";
    private static final String LAST_COMBAT = "dragon_mca_compat:last_combat";
    private static final String GOLDEN_USED = "dragon_mca_compat:golden_used_this_battle";
    private static final long BATTLE_END_TICKS = 200L;

    /**
     * EMPIRE_POD_TAG marks pods spawned for followers so discardOrphans can drop saved ones that
     * have no rider; NAMEK_EGG_TAG marks the egg item laid by tickNamekianEgg.
     */
    private static final String EMPIRE_POD_TAG = "dragon_mca_compat:empire_pod";
    private static final String NAMEK_EGG_TAG = "dragon_mca_compat:namek_egg";
    private DragonMcaEvents() {
    }

    /**
     * Each time a player starts watching a chunk, the scale of every block entity in it that
     * carries CREATED_SIZE is sent again, so clients that load the chunk later still draw the ball
     * at its saved size.
     */
    @SubscribeEvent
    public static void resendDragonBallSizes(ChunkWatchEvent.Watch event) {
        for (BlockEntity blockEntity : event.getChunk().m_62954_().values()) {
            if (!blockEntity.getPersistentData().m_128441_(CREATED_SIZE)) {
                continue;
            }

            EmpireNetwork.sendBallScale(event.getPlayer(), blockEntity.m_58899_(),
                    blockEntity.getPersistentData().m_128451_(CREATED_SIZE));
        }
    }

    @SubscribeEvent
    public static void syncAllianceOnLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players are synced; the alliance data itself is handled by EmpireNetwork.
        if (event.getEntity() instanceof ServerPlayer player) {
            EmpireNetwork.syncAllianceOnLogin(player);
        }
    }

    @SubscribeEvent
    public static void preserveCreatedDragonBall(BlockEvent.BreakEvent event) {
        // Client-side break events are ignored; the real drop is made on the server only.
        if (event.getLevel().m_5776_()) {
            return;
        }

        ServerLevel level = (ServerLevel) event.getLevel();
        BlockEntity blockEntity = level.m_7702_(event.getPos());
        // Only created balls that belong to a set are handled here; any other block, or a ball
        // without a set id, breaks normally.
        if (!(blockEntity instanceof CreatedDragonBallBlockEntity)
                || !blockEntity.getPersistentData().m_128441_("dragon_mca_compat:created_set")) {
            return;
        }

        // The whole persistent tag is copied into the item under ball_data, which
        // restoreCreatedDragonBall reads back. A stored ball_name becomes the item's display name,
        // and a blank name leaves the default name.
        CompoundTag data = blockEntity.getPersistentData().m_6426_();
        ItemStack dropped = new ItemStack(event.getState().m_60734_().m_5456_());
        dropped.m_41784_().m_128365_("dragon_mca_compat:ball_data", data);
        String name = data.m_128461_("dragon_mca_compat:ball_name");
        if (!name.isBlank()) {
            dropped.m_41714_(Component.m_237113_(name));
        }
        // Cancelling the event stops the normal break and its drops. The block is then removed by
        // hand, a scale of -1 is sent to tracking players, and one item is spawned at the block
        // centre, so the ball drops exactly once.
        event.setCanceled(true);
        EmpireNetwork.sendBallScaleTracking(level, event.getPos(), -1);
        level.m_7471_(event.getPos(), false);
        level.m_7967_(new ItemEntity(level,
                event.getPos().m_123341_() + 0.5D,
                event.getPos().m_123342_() + 0.5D,
                event.getPos().m_123343_() + 0.5D,
                dropped));
        // Set membership lives in saved data on the overworld, keyed by dimension and position, so
        // the entry is removed there whatever dimension the ball was in.
        CreatedDragonBallSetData.get(level.m_7654_().m_129783_())
                .removeAt(level.m_46472_(), event.getPos());
    }

    @SubscribeEvent
    public static void restoreCreatedDragonBall(BlockEvent.EntityPlaceEvent event) {
        // Only placements by a server player are handled, because the data is taken from that
        // player's held item.
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ItemStack held = player.m_21205_();
        // The main hand is checked first; if it does not hold the placed block's item, the off
        // hand is taken to be the one that placed it.
        if (!held.m_150930_(event.getPlacedBlock().m_60734_().m_5456_())) held = player.m_21120_(InteractionHand.OFF_HAND);
        if (!held.m_41782_() || !held.m_41783_().m_128441_("dragon_mca_compat:ball_data")) {
            return;
        }

        BlockEntity blockEntity = ((ServerLevel) event.getLevel()).m_7702_(event.getPos());
        if (!(blockEntity instanceof CreatedDragonBallBlockEntity)) {
            return;
        }
        // The saved tag is merged from a copy into the block entity's persistent data. A custom
        // item name then overrides the stored ball_name, so renaming the item renames the ball.
        blockEntity.getPersistentData().m_128391_(held.m_41783_().m_128469_("dragon_mca_compat:ball_data").m_6426_());
        if (held.m_41788_()) {
            blockEntity.getPersistentData().m_128359_("dragon_mca_compat:ball_name", held.m_41786_().getString());
        }
        // The block entity is marked changed for saving, and a block update with flag 3 is sent so
        // clients receive the new data. The scale then goes to tracking players, and the ball
        // rejoins its set under the saved set and owner strings.
        blockEntity.m_6596_();
        ServerLevel level = (ServerLevel) event.getLevel();
        level.m_7260_(event.getPos(), event.getPlacedBlock(), event.getPlacedBlock(), 3);
        if (blockEntity.getPersistentData().m_128441_(CREATED_SIZE)) {
            EmpireNetwork.sendBallScaleTracking(level, event.getPos(), blockEntity.getPersistentData().m_128451_(CREATED_SIZE));
        }
        CreatedDragonBallSetData.get(level.m_7654_().m_129783_()).add(
                blockEntity.getPersistentData().m_128461_("dragon_mca_compat:created_set"),
                blockEntity.getPersistentData().m_128461_("dragon_mca_compat:created_owner"), level, event.getPos());
    }

    /**
     * Keeps owned villagers in space pods while their owner rides one.
     */
    @SubscribeEvent
    public static void followOwnerPod(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }
        // The handler runs every tick while the owner is in a pod, so pods stay behind the owner.
        // Otherwise it runs only on ticks divisible by 40, where it removes pods that are no
        // longer needed.
        boolean ownerInPod = player.m_20202_() instanceof SpacePodEntity;
        if (!ownerInPod && player.f_19797_ % 40 != 0) {
            return;
        }

        String owner = player.m_20148_().toString();
        // A villager counts when its empire owner string equals this player's UUID and it lies in
        // the player's bounding box grown by 192 blocks on every side.
        for (VillagerEntityMCA villager : player.m_284548_()
                .m_6443_(VillagerEntityMCA.class, player.m_20191_().m_82400_(192.0D),
                        villager -> owner.equals(((DragonRaceHolder) villager).dragonMca$getEmpireOwner()))) {
            boolean following = villager.getVillagerBrain().getMoveState() == MoveState.FOLLOW;
            if (ownerInPod && following) {
                // A following villager without a live pod in this level gets a fresh one spawned
                // at the owner. The pod is tagged as an empire pod and its UUID stored before the
                // villager mounts it; if the pod cannot be created, that villager is skipped this
                // tick.
                SpacePodEntity pod = empirePod(villager, player.m_284548_());
                if (pod == null) {
                    pod = MainEntities.SPACE_POD.get().m_20615_(player.m_284548_());
                    if (pod == null) {
                        continue;
                    }
                    pod.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), 0.0F);
                    pod.getPersistentData().m_128379_(EMPIRE_POD_TAG, true);
                    player.m_284548_().m_7967_(pod);
                    villager.getPersistentData().m_128362_(EMPIRE_POD_ID, pod.m_20148_());
                    villager.m_7998_(pod, true);
                }
                // The look vector scaled by -3 puts the pod 3 blocks behind where the owner faces.
                // Only its X and Z parts are used, and the pod keeps the owner's Y; facing +Z
                // gives an offset of (0, 0, -3).
                Vec3 behind = player.m_20154_().m_82490_(-3.0D);
                pod.m_6034_(player.m_20185_() + behind.f_82479_, player.m_20186_(), player.m_20189_() + behind.f_82481_);
            } else {
                // A villager that is not following, or whose owner has left the pod, loses its
                // pod.
                removeEmpirePod(villager, player.m_284548_());
            }
        }
    }

    /**
     * True when the villager's empire owner is this leader and it has either the empire_follow
     * order or MCA's follow move state.
     */
    private static boolean isEmpireFollower(VillagerEntityMCA villager, ServerPlayer leader) {
        if (!leader.m_20148_().toString().equals(((DragonRaceHolder) villager).dragonMca$getEmpireOwner())) {
            return false;
        }
        return villager.getPersistentData().m_128471_("dragon_mca_compat:empire_follow")
                || villager.getVillagerBrain().getMoveState() == MoveState.FOLLOW;
    }


    /**
     * Brings one live follower into the leader's level, and does nothing if it is already there.
     */
    private static void pullFollowerAcross(VillagerEntityMCA villager, ServerPlayer leader) {
        if (!villager.m_6084_() || !(villager.m_9236_() instanceof ServerLevel from)) {
            return;
        }
        // The pod is removed in the old level, the villager dismounts, drops its riders, and
        // clears its target and path. It is then teleported to a safe block within 6 of the
        // leader, or onto the leader's own block if none is found, facing the leader's yaw.
        ServerLevel to = leader.m_284548_();
        if (from == to) {
            return;
        }
        removeEmpirePod(villager, from);
        villager.m_8127_();
        villager.m_20153_();
        villager.m_6710_(null);
        villager.m_21573_().m_26573_();
        BlockPos spot = NpcSafety.findSafeNear(to, leader.m_20183_(), 6);
        if (spot == null) {
            spot = leader.m_20183_();
        }
        villager.m_264318_(to, spot.m_123341_() + 0.5D, spot.m_123342_(), spot.m_123343_() + 0.5D,
                Set.of(), leader.m_146908_(), 0.0F);
    }

    /**
     * When an owner changes dimension, every follower still in the level it left is pulled after
     * it.
     */
    @SubscribeEvent
    public static void followLeaderAcrossDimensions(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer leader)) {
            return;
        }
        // The level the player left is looked up by its key; if it is not loaded, no one is moved.
        ServerLevel from = leader.m_20194_().m_129880_(event.getFrom());
        if (from == null) {
            return;
        }
        // Followers are collected first and teleported afterwards, so the level's entity
        // collection is not changed while it is being iterated.
        List<VillagerEntityMCA> followers = new ArrayList<>();
        for (Entity entity : from.m_8583_()) {
            if (entity instanceof VillagerEntityMCA villager && isEmpireFollower(villager, leader)) {
                followers.add(villager);
            }
        }
        for (VillagerEntityMCA villager : followers) {
            pullFollowerAcross(villager, leader);
        }
    }

    /**
     * Looks up the stored pod UUID in the given level only; a missing key, an unloaded entity or
     * an entity that is not a pod all give null.
     */
    private static SpacePodEntity empirePod(VillagerEntityMCA villager, ServerLevel level) {
        if (!villager.getPersistentData().m_128403_(EMPIRE_POD_ID)) {
            return null;
        }
        Entity entity = level.m_8791_(villager.getPersistentData().m_128342_(EMPIRE_POD_ID));
        return entity instanceof SpacePodEntity pod ? pod : null;
    }

    private static void removeEmpirePod(VillagerEntityMCA villager, ServerLevel level) {
        SpacePodEntity pod = empirePod(villager, level);
        if (pod != null) {
            villager.m_8127_();
            pod.m_146870_();
        }
        // The stored id is cleared even when no pod was found, so a pod that is gone is not
        // searched for again.
        villager.getPersistentData().m_128473_(EMPIRE_POD_ID);
    }

    /**
     * Runs on every server join of an MCA villager, including loads from disk, so values that are
     * already saved are kept and only goals are rebuilt.
     */
    @SubscribeEvent
    public static void assignRace(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof VillagerEntityMCA villager)) {
            return;
        }

        DragonRaceHolder holder = (DragonRaceHolder) villager;
        // Rolled only once; the stored boolean keeps the result across reloads.
        if (!villager.getPersistentData().m_128441_(TOUGH_NPC)) {
            villager.getPersistentData().m_128379_(TOUGH_NPC, villager.m_217043_().m_188501_() < 0.2F);
        }
        DragonRace race = holder.dragonMca$getRace();
        // Race and permanent form are rolled together, with the race depending on gender; a
        // villager that already has a race keeps it and its form.
        if (race == null) {
            boolean male = villager.getGenetics().getGender() == Gender.MALE;
            race = DragonRace.roll(villager.m_217043_(), male);
            holder.dragonMca$setRace(race);
            holder.dragonMca$setPermanentForm(DragonPermanentForm.roll(race, villager.m_217043_()));
        }
        // Applied on every join: forced-male races become male and infertile, and any other
        // villager carrying the infertile trait has it removed.
        if (race.isForcedMale()) {
            villager.getGenetics().setGender(Gender.MALE);
            villager.getTraits().addTrait(Traits.INFERTILE);
        } else if (villager.getTraits().hasTrait(Traits.INFERTILE)) {
            villager.getTraits().removeTrait(Traits.INFERTILE);
        }

        // Babies get the parent-follow movement goal, and split Cell Jr babies also get the absorb
        // goal at a higher priority. Goals are not saved, so both are added again on each join.
        if (villager.m_6162_()) {
            villager.f_21345_.m_25352_(2, new FollowMcaParentGoal(villager));
            if (villager.getPersistentData().m_128471_(BIO_CELL_JR)) {
                villager.f_21345_.m_25352_(1, new AbsorbBioBrotherGoal(villager));
            }
        }
        // The retaliation flag is persistent but the goal it records is not, so clearing the flag
        // first lets ensureAdultRetaliationGoal add the goal again after a reload.
        villager.getPersistentData().m_128473_("dragon_mca_compat:retaliation_goal_v2");
        ensureAdultRetaliationGoal(villager);
    }

    /**
     * Runs at highest priority. When a villager's own empire owner hits it, the villager drops its
     * target instead of turning on the owner; the attack itself still goes through.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void protectClaimedAllianceNpc(LivingAttackEvent event) {
        if (event.getEntity().m_9236_().m_5776_() || !(event.getEntity() instanceof VillagerEntityMCA villager)) {
            return;
        }
        if (event.getSource().m_7639_() instanceof Player player) {
            DragonRaceHolder holder = (DragonRaceHolder) villager;
            if (!player.m_20148_().toString().equals(holder.dragonMca$getEmpireOwner())) {
                return;
            }
            villager.m_6710_(null);
            return;
        }
    }

    /**
     * The boss is the explicit empire_boss string if one is set, otherwise the empire owner. Only
     * a player whose UUID string matches counts, and a blank boss matches nobody; a null or
     * non-player candidate gives false.
     */
    private static boolean isEmpireBoss(VillagerEntityMCA villager, LivingEntity candidate) {
        if (candidate instanceof Player player) {
            String boss = villager.getPersistentData().m_128461_("dragon_mca_compat:empire_boss");
            if (boss.isBlank()) {
                boss = ((DragonRaceHolder) villager).dragonMca$getEmpireOwner();
            }
            return !boss.isBlank() && boss.equals(player.m_20148_().toString());
        }
        return false;
    }

    /**
     * Copies the boss into empire_boss and records whether the villager's family-tree partner is
     * that boss. A villager with no owner of its own inherits the owner of a loaded MCA-villager
     * spouse; if no boss is found, nothing is written.
     */
    private static void refreshBossSpouseStatus(VillagerEntityMCA villager) {
        String boss = ((DragonRaceHolder) villager).dragonMca$getEmpireOwner();
        if (villager.m_9236_() instanceof ServerLevel level) {
            FamilyTreeNode node = FamilyTree.get(level).getOrEmpty(villager.m_20148_()).orElse(null);
            if (boss.isBlank() && node != null && node.partner() != null) {
                Entity partner = level.m_8791_(node.partner());
                if (partner instanceof VillagerEntityMCA spouse) {
                    boss = ((DragonRaceHolder) spouse).dragonMca$getEmpireOwner();
                }
            }
            if (boss.isBlank()) {
                return;
            }
            // True only when the partner UUID is the boss player's own UUID.
            boolean spouseOfBoss = node != null && node.partner() != null
                    && boss.equals(node.partner().toString());
            villager.getPersistentData().m_128359_("dragon_mca_compat:empire_boss", boss);
            villager.getPersistentData().m_128379_("dragon_mca_compat:empire_boss_spouse", spouseOfBoss);
        }
    }

    /**
     * When an owner player is attacked by a living source other than itself, its owned villagers
     * within 96 blocks turn on the attacker. Only villagers with the defend-owner order, or
     * followers, are included.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void defendAllianceOwner(LivingAttackEvent event) {
        if (event.getEntity().m_9236_().m_5776_() || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker) || attacker == player) {
            return;
        }
        String owner = player.m_20148_().toString();
        for (VillagerEntityMCA villager : player.m_284548_().m_6443_(
                VillagerEntityMCA.class, player.m_20191_().m_82400_(96.0D),
                v -> owner.equals(((DragonRaceHolder) v).dragonMca$getEmpireOwner())
                        && (v.getPersistentData().m_128471_("dragon_mca_compat:empire_defend_owner")
                        || isEmpireFollower(v, player)))) {
            // Babies are left alone, as are villagers whose boss is the attacker and the attacker
            // itself if it is one of them.
            if (villager.m_6162_() || isEmpireBoss(villager, attacker) || attacker == villager) {
                continue;
            }
            villager.m_6710_(attacker);
        }
    }

    /**
     * Makes adult villagers react to being attacked; babies and client events are ignored.
     */
    @SubscribeEvent
    public static void retaliateWhenProvoked(LivingAttackEvent event) {
        if (event.getEntity().m_9236_().m_5776_() || !(event.getEntity() instanceof VillagerEntityMCA villager) || villager.m_6162_()) {
            return;
        }
        CompoundTag orders = villager.getPersistentData();
        // Command-only villagers do nothing unless at least one of the listed order flags is set.
        if (orders.m_128471_("dragon_mca_compat:empire_command_only")
                && !orders.m_128471_("dragon_mca_compat:empire_wander")
                && !orders.m_128471_("dragon_mca_compat:empire_defend_owner")
                && !orders.m_128471_("dragon_mca_compat:empire_gather")
                && !orders.m_128471_("dragon_mca_compat:empire_follow")
                && !orders.m_128471_("dragon_mca_compat:empire_aggressive")
                && !orders.m_128471_("dragon_mca_compat:empire_settle")
                && !orders.m_128471_("dragon_mca_compat:empire_train")) {
            return;
        }
        // Existing MCA guards, temporary guards and DMZ guards simply target a living attacker,
        // unless it is themselves or their boss.
        if (villager.isGuard() || villager.getPersistentData().m_128471_(TEMP_GUARD) || DmzGuard.isDmzGuard(villager)) {
            if (event.getSource().m_7639_() instanceof LivingEntity hitter && hitter != villager && !isEmpireBoss(villager, hitter)) {
                villager.m_6710_(hitter);
            }
            return;
        }
        // Only living attackers provoke a civilian, and a villager never targets itself.
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker) || attacker == villager) {
            return;
        }
        // Hits from the boss are forgiven and clear the current target.
        if (isEmpireBoss(villager, attacker)) {
            villager.m_6710_(null);
            return;
        }
        // A civilian's current profession id is saved before it becomes a temporary DMZ guard and
        // targets the attacker; without a registry id it does not react. restoreCivilianProfession
        // undoes this once no target is left.
        ResourceLocation previous = BuiltInRegistries.f_256735_.m_7981_(villager.getProfession());
        if (previous == null) {
            return;
        }
        villager.getPersistentData().m_128359_(PRE_GUARD_PROFESSION, previous.toString());
        villager.getPersistentData().m_128379_(TEMP_GUARD, true);
        DmzGuard.assign(villager);
        villager.m_6710_(attacker);
    }

    /**
     * Same-empire test used to avoid friendly fire. A blank owner matches nothing; players match
     * by UUID, MCA villagers by owner or by their empire_boss, and tamed animals by owner UUID.
     */
    private static boolean isSameEmpire(VillagerEntityMCA villager, LivingEntity other) {
        String owner = ((DragonRaceHolder) villager).dragonMca$getEmpireOwner();
        if (owner.isBlank()) {
            return false;
        }
        if (other instanceof Player p) {
            return owner.equals(p.m_20148_().toString());
        }
        if (other instanceof VillagerEntityMCA mca) {
            return owner.equals(((DragonRaceHolder) mca).dragonMca$getEmpireOwner())
                    || owner.equals(mca.getPersistentData().m_128461_("dragon_mca_compat:empire_boss"));
        }
        // A pet without an owner UUID is never counted as same-empire.
        if (other instanceof TamableAnimal pet && pet.m_21805_() != null) {
            return owner.equals(pet.m_21805_().toString());
        }
        return false;
    }

    /**
     * Pillage targets are living adults outside the empire: players who are neither creative nor
     * spectators, villagers, iron golems or hostile monsters.
     */
    private static boolean isPillageFoe(VillagerEntityMCA villager, LivingEntity candidate) {
        if (candidate == villager || !candidate.m_6084_() || candidate.m_6162_()
                || isSameEmpire(villager, candidate)) {
            return false;
        }
        if (candidate instanceof Player p) {
            return !p.m_7500_() && !p.m_5833_();
        }
        return candidate instanceof AbstractVillager
                || candidate instanceof IronGolem
                || candidate instanceof Enemy;
    }

    /**
     * Tick for the aggressive order: the villager picks the nearest foe and sometimes lights
     * fires.
     */
    private static void tickPillage(VillagerEntityMCA villager, ServerLevel level, ServerPlayer leader, String ownerId) {
        LivingEntity target = villager.m_5448_();
        // Retargets only every 20 ticks and only while there is no living target, choosing the
        // smallest squared distance within the villager's box grown by 24 blocks.
        if ((target == null || !target.m_6084_()) && villager.f_19797_ % 20 == 0) {
            LivingEntity nearest = null;
            double best = Double.MAX_VALUE;
            for (LivingEntity candidate : level.m_6443_(LivingEntity.class,
                    villager.m_20191_().m_82400_(24.0D), c -> isPillageFoe(villager, c))) {
                double d = villager.m_20280_(candidate);
                if (d < best) {
                    best = d;
                    nearest = candidate;
                }
            }
            if (nearest != null) {
                villager.m_6710_(nearest);
            }
        }

        // Fire attempts happen once every 60 ticks, offset per villager by its UUID hash so a
        // group does not act on the same tick; floorMod keeps the offset in 0..59 even for
        // negative hashes.
        if (villager.f_19797_ % 60 != Math.floorMod(villager.m_20148_().hashCode(), 60)) {
            return;
        }
        // No fire is set when the world's mob griefing rule is off, when the leader is within 32
        // blocks in the same level, or when the villager's home in this dimension is within 40
        // blocks. After those checks a 35% roll still gates the attempt.
        if (!level.m_46469_().m_46207_(GameRules.f_46132_)) {
            return;
        }
        if (leader != null && leader.m_9236_() == level
                && leader.m_20280_(villager) < RETURN_TO_JOB_DISTANCE_SQR) {
            return;
        }
        Optional<GlobalPos> home = villager.getResidency().getHome();
        if (home.isPresent() && home.get().m_122640_().equals(level.m_46472_())
                && home.get().m_122646_().m_123331_(villager.m_20183_()) < 40.0D * 40.0D) {
            return;
        }
        if (villager.m_217043_().m_188501_() > 0.35F) {
            return;
        }
        // Up to 12 random tries are made in a 13 by 5 by 13 box around the villager, with X and Z
        // from -6 to 6 and Y from -1 to 3. The first flammable block with an empty block above
        // gets fire above it; the villager swings and a sound plays.
        BlockPos origin = villager.m_20183_();
        for (int attempt = 0; attempt < 12; attempt++) {
            BlockPos pos = origin.m_7918_(villager.m_217043_().m_188503_(13) - 6,
                    villager.m_217043_().m_188503_(5) - 1,
                    villager.m_217043_().m_188503_(13) - 6);
            BlockState state = level.m_8055_(pos);
            if (!state.isFlammable(level, pos, Direction.UP)) {
                continue;
            }
            BlockPos above = pos.m_7494_();
            if (level.m_46859_(above)) {
                level.m_7731_(above, BaseFireBlock.m_49245_(level, above), 11);
                villager.m_6674_(InteractionHand.MAIN_HAND);
                level.m_5594_(null, above, SoundEvents.f_11942_, SoundSource.HOSTILE, 1.0F, 1.0F);
                return;
            }
        }
    }

    /**
     * Applies the villager's empire orders each tick.
     */
    private static void tickEmpireOrder(VillagerEntityMCA villager) {
        CompoundTag data = villager.getPersistentData();
        String ownerId = ((DragonRaceHolder) villager).dragonMca$getEmpireOwner();
        // Nothing happens without an owner string that parses as a UUID, or outside a server
        // level.
        if (ownerId.isBlank() || !(villager.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        UUID ownerUuid;
        try {
            ownerUuid = UUID.fromString(ownerId);
        } catch (IllegalArgumentException ignored) {
            return;
        }
        // The leader is null while the owner is offline, and each branch below copes with that.
        ServerPlayer leader = level.m_7654_().m_6846_().m_11259_(ownerUuid);
        LivingEntity target = villager.m_5448_();
        // A target from the same empire is dropped before any order runs.
        if (target != null && isSameEmpire(villager, target)) {
            villager.m_6710_(null);
            target = null;
        }

        // Training and form stats are reapplied every 100 ticks rather than every tick.
        if (villager.f_19797_ % 100 == 0) {
            NpcTraining.applyStats(villager);
            NpcForms.applyStats(villager);
        }

        // Home clearing is called on each tick until the home_cleared flag is set.
        if (!data.m_128471_("dragon_mca_compat:home_cleared")) {
            NpcHome.clearHome(villager);
        }
        // Orders are checked in a fixed order: training, aggressive, settle, retreat, gather, then
        // following the leader. The first that applies ends the tick, so an earlier order
        // overrides all later ones; a true result from NpcTraining.tick means training has taken
        // the tick.
        if (NpcTraining.tick(villager, leader)) {
            return;
        }
        if (data.m_128471_(AGGRESSIVE)) {
            tickPillage(villager, level, leader, ownerId);
            return;
        }
        if (data.m_128471_("dragon_mca_compat:empire_settle")) {
            NpcSettle.tick(villager, level, ownerId);
            return;
        }

        // Retreat drops the target and heads home if the home is in this dimension, otherwise
        // toward the leader if it is in the same level. Flight is tried first, with walking at
        // speed 1.35 as the fallback.
        if (data.m_128471_("dragon_mca_compat:empire_retreat")) {
            if (target != null) {
                villager.m_6710_(null);
            }
            Optional<GlobalPos> home = villager.getResidency().getHome();
            if (home.isPresent() && home.get().m_122640_().equals(level.m_46472_())) {
                BlockPos pos = home.get().m_122646_();
                if (!NpcFlight.travelTo(villager, pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D)) {
                    moveToOrderPoint(villager, pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, 1.35D);
                }
            } else if (leader != null && leader.m_9236_() == level) {
                if (NpcFlight.chaseLeader(villager, leader)) {
                    return;
                }
                moveToOrderPoint(villager, leader.m_20185_(), leader.m_20186_(), leader.m_20189_(), 1.35D);
            }
            return;
        }

        // On a gather order, a villager with a living target keeps fighting. Otherwise it moves to
        // the stored point, but only when the stored dimension id string matches this level.
        if (data.m_128471_("dragon_mca_compat:empire_gather")) {
            if (target != null && target.m_6084_()) {
                return;
            }
            String dimension = data.m_128461_("dragon_mca_compat:gather_dimension");
            if (!dimension.equals(level.m_46472_().m_135782_().toString())) {
                return;
            }
            double x = data.m_128459_("dragon_mca_compat:gather_x");
            double z = data.m_128459_("dragon_mca_compat:gather_z");
            double dx = villager.m_20185_() - x;
            double dz = villager.m_20189_() - z;
            // A dangerous gather point stops movement instead of walking into it.
            if (NpcSafety.isDangerous(level, BlockPos.m_274561_(x, data.m_128459_("dragon_mca_compat:gather_y"), z))) {
                villager.m_21573_().m_26573_();
                return;
            }
            if (NpcFlight.travelTo(villager, x, data.m_128459_("dragon_mca_compat:gather_y"), z)) {
                return;
            }
            // Arrival is checked on X and Z only. Within 0.35 blocks the villager stops, its
            // horizontal motion is zeroed, and a saved yaw is applied to its rotation, head and
            // body. Farther away it repaths when the path is done or every 10 ticks.
            if (dx * dx + dz * dz > 0.35D * 0.35D) {
                if (villager.m_21573_().m_26571_() || villager.f_19797_ % 10 == 0) {
                    villager.m_21573_().m_26519_(x, data.m_128459_("dragon_mca_compat:gather_y"), z, 1.25D);
                }
            } else {
                villager.m_21573_().m_26573_();
                villager.m_20334_(0.0D, villager.m_20184_().f_82480_, 0.0D);
                if (data.m_128441_("dragon_mca_compat:gather_yaw")) {
                    float yaw = data.m_128457_("dragon_mca_compat:gather_yaw");
                    villager.m_146922_(yaw);
                    villager.m_5616_(yaw);
                    villager.m_5618_(yaw);
                }
            }
            return;
        }

        // An empire follower whose living, non-spectator leader is in another level is pulled
        // across. This catches any dimension change that followLeaderAcrossDimensions did not move
        // it for.
        if (leader != null && leader.m_6084_() && !leader.m_5833_()
                && leader.m_9236_() != level && isEmpireFollower(villager, leader)) {
            pullFollowerAcross(villager, leader);
            return;
        }

        // On a follow order without a living target, flight gets the first chance, and lava or
        // danger at the leader stops movement. The distance is squared, so 16 means 4 blocks:
        // farther than that the villager walks at 1.45, and closer it stops.
        if (data.m_128471_("dragon_mca_compat:empire_follow") && (target == null || !target.m_6084_())
                && leader != null && leader.m_9236_() == level) {
            double distance = villager.m_20280_(leader);
            if (NpcFlight.chaseLeader(villager, leader)) {
                return;
            }
            if (leader.m_20077_() || NpcSafety.isDangerous(level, leader.m_20183_())) {
                villager.m_21573_().m_26573_();
                return;
            }
            if (distance > 16.0D) {
                villager.m_21573_().m_5624_(leader, 1.45D);
            } else {
                villager.m_21573_().m_26573_();
            }
        }
    }

    /**
     * Walks to a point until within 1.2 blocks in 3D, compared squared as 1.44, and then stops the
     * path.
     */
    private static void moveToOrderPoint(VillagerEntityMCA villager, double x, double y, double z, double speed) {
        double dx = villager.m_20185_() - x;
        double dy = villager.m_20186_() - y;
        double dz = villager.m_20189_() - z;
        if (dx * dx + dy * dy + dz * dz > 1.2D * 1.2D) {
            villager.m_21573_().m_26519_(x, y, z, speed);
        } else {
            villager.m_21573_().m_26573_();
        }
    }

    @SubscribeEvent
    public static void avoidDangerousPlayers(TickEvent.PlayerTickEvent event) {
        // Runs at the end of every 20th player tick on the server, and only for players that have
        // the stats capability.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || player.f_19797_ % 20 != 0) {
            return;
        }
        player.getCapability(StatsCapability.INSTANCE).ifPresent(stats -> {
            int alignment = stats.getResources().getAlignment();
            // Checks villagers within 18 blocks of the player's box; babies, tough villagers and
            // villagers whose boss is this player never flee.
            for (VillagerEntityMCA villager : player.m_284548_().m_45976_(
                    VillagerEntityMCA.class, player.m_20191_().m_82400_(18.0D))) {
                if (villager.m_6162_() || villager.getPersistentData().m_128471_(TOUGH_NPC)
                        || isEmpireBoss(villager, player)) {
                    continue;
                }
                // Hearts come from the villager's MCA memory of this player. An alignment of 40 or
                // less, or -20 hearts or fewer, makes the player dangerous.
                int hearts = villager.getVillagerBrain().getMemoriesForPlayer(player).getHearts();
                boolean dangerousAlignment = alignment <= 40;
                boolean poorReputation = hearts <= -20;
                if (!dangerousAlignment && !poorReputation) {
                    continue;
                }
                // The flee chance adds 0.45 plus 0.012 per alignment point below 40, and 0.25 plus
                // 0.01 per heart below -20 (the heart bonus capped at 0.3), then caps the sum at
                // 0.9. Alignment 20 and -30 hearts give 0.69 + 0.35 = 1.04, capped to 0.9.
                float chance = Math.min(0.9F,
                        (dangerousAlignment ? 0.45F + (40 - alignment) * 0.012F : 0.0F)
                                + (poorReputation ? 0.25F + Math.min(0.3F, (-20 - hearts) * 0.01F) : 0.0F));
                if (villager.m_217043_().m_188501_() > chance) {
                    continue;
                }
                // A fleeing villager drops its target and walks 9 blocks straight away from the
                // player on the horizontal plane at speed 1.15. The 0.001 floor avoids dividing by
                // zero when both stand at the same X and Z.
                villager.m_6710_(null);
                double dx = villager.m_20185_() - player.m_20185_();
                double dz = villager.m_20189_() - player.m_20189_();
                double length = Math.max(0.001D, Math.sqrt(dx * dx + dz * dz));
                villager.m_21573_().m_26519_(villager.m_20185_() + dx / length * 9.0D,
                        villager.m_20186_(), villager.m_20189_() + dz / length * 9.0D, 1.15D);
            }
        });
    }

    @SubscribeEvent
    public static void combat(LivingEvent.LivingTickEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        // Per-tick server driver for every MCA villager; other living entities are ignored.
        if (!(event.getEntity() instanceof VillagerEntityMCA villager)) {
            return;
        }
        // Housekeeping runs first for babies and adults, in or out of battle: burning rescue,
        // outfit mending every 100 ticks, the guard tick, Namekian eggs and daily meals.
        NpcSafety.rescueIfBurning(villager);

        if (villager.f_19797_ % 100 == 0) {
            NpcOutfit.tickMend(villager);
        }

        DmzGuard.tick(villager);
        tickNamekianEgg(villager);
        tickDailyBread(villager);

        DragonRaceHolder holder = (DragonRaceHolder) villager;
        // Boss and spouse data refresh every 100 ticks, staggered by entity id so villagers do not
        // all refresh on the same tick.
        if ((villager.f_19797_ + villager.m_19879_()) % 100 == 0) {
            refreshBossSpouseStatus(villager);
        }
        // A villager aimed at its own boss drops the target and does nothing else this tick.
        if (isEmpireBoss(villager, villager.m_5448_())) {
            villager.m_6710_(null);
            return;
        }
        // Majin and Bio Android villagers always return to the base permanent form. The ultra
        // perfect form is first turned into the absorbed flag, so hasAbsorbed still sees it.
        if ((holder.dragonMca$getRace() == DragonRace.MAJIN || holder.dragonMca$getRace() == DragonRace.BIO_ANDROID)
                && holder.dragonMca$getPermanentForm() != DragonPermanentForm.BASE) {
            if (holder.dragonMca$getPermanentForm() == DragonPermanentForm.BIO_ULTRA_PERFECT) {
                villager.getPersistentData().m_128379_(BIO_ABSORBED, true);
            }
            holder.dragonMca$setPermanentForm(DragonPermanentForm.BASE);
        }
        // Orders run before flight landing and before any combat choice, so an order that clears
        // the target affects the checks below.
        tickEmpireOrder(villager);
        NpcFlight.tickLanding(villager);
        // Adult Bio Androids lose the split-child palette, where -1 means none. A split child that
        // has grown up is taken off its father's Cell Jr count, and that call counts only once.
        if (!villager.m_6162_() && holder.dragonMca$getRace() == DragonRace.BIO_ANDROID
                && holder.dragonMca$getBioChildPalette() >= 0) {
            holder.dragonMca$setBioChildPalette(-1);
        }
        if (!villager.m_6162_() && villager.getPersistentData().m_128471_(BIO_SPLIT_CHILD)) {
            removeCellJrFromFather(villager);
        }
        // Babies never fight on their own. Split Bio Android babies only help their father, and a
        // Cell Jr does so only after absorbing a brother; other babies stay in the base combat
        // form.
        if (villager.m_6162_()) {
            if (villager.getPersistentData().m_128471_(BIO_SPLIT_CHILD)
                    && holder.dragonMca$getRace() == DragonRace.BIO_ANDROID) {
                if (!villager.getPersistentData().m_128471_(BIO_CELL_JR) || hasAbsorbed(villager)) {
                    defendBioFather(villager, holder);
                }
                return;
            }
            holder.dragonMca$setCombatForm(DragonCombatForm.BASE);
            return;
        }
        // Adults get the retaliation goal if they lack it, which also covers babies that have just
        // grown up. The animation timer counts down by one per tick and stops at zero.
        ensureAdultRetaliationGoal(villager);
        if (holder.dragonMca$getCombatAnimationTicks() > 0) {
            holder.dragonMca$setCombatAnimationTicks(holder.dragonMca$getCombatAnimationTicks() - 1);
        }

        // The mob target is used first, then the brain's attack-target memory, and the boss is
        // never kept as a target.
        LivingEntity target = villager.m_5448_();
        if (target == null) {
            target = brainAttackTarget(villager);
        }
        if (target != null && isEmpireBoss(villager, target)) {
            target = null;
        }
        // The villager is out of battle when there is no living target within 32 blocks, compared
        // squared. Its combat form resets and a temporary guard returns to its profession; once
        // 200 ticks have passed since the last fight, the per-battle form roll and forms are
        // cleared too.
        if (target == null || !target.m_6084_() || villager.m_20280_(target) > 32.0D * 32.0D) {
            holder.dragonMca$setCombatForm(DragonCombatForm.BASE);
            restoreCivilianProfession(villager);
            if (villager.m_9236_().m_46467_() - villager.getPersistentData().m_128454_(LAST_COMBAT) > BATTLE_END_TICKS) {
                villager.getPersistentData().m_128473_(FORM_ROLLED);
                NpcForms.clear(villager);
            }
            // An awake villager may still snack out of battle to heal. Ki regenerates, with the
            // train or wander order passed on to NpcKi.
            if (!villager.m_5803_()) {
                tickCombatFood(villager, null);
            }
            CompoundTag orders = villager.getPersistentData();
            NpcKi.tickOutOfBattle(villager, orders.m_128471_("dragon_mca_compat:empire_train")
                    || orders.m_128471_("dragon_mca_compat:empire_wander"));
            return;
        }
        // The time of combat is recorded first, so the 200-tick battle end counts from the last
        // tick that had a target.
        villager.getPersistentData().m_128356_(LAST_COMBAT, villager.m_9236_().m_46467_());

        DragonRace race = holder.dragonMca$getRace();
        if (race == null) {
            return;
        }

        // Actions run in order: a possible Bio Android split, then eating, then ki, and each of
        // these may take the whole tick. After them come the once-per-battle form roll, chasing, a
        // melee strike and a ranged ki shot.
        maybeSplitBioAndroid(villager, target, holder);
        if (tickCombatFood(villager, target)) {
            return;
        }
        if (NpcKi.tickInBattle(villager, target)) {
            return;
        }

        // The combat form is forced back to base each battle tick; stronger fighting comes from
        // the forms that NpcForms rolls.
        if (holder.dragonMca$getCombatForm() != DragonCombatForm.BASE) {
            holder.dragonMca$setCombatForm(DragonCombatForm.BASE);
        }
        if (!villager.getPersistentData().m_128471_(FORM_ROLLED)) {
            villager.getPersistentData().m_128379_(FORM_ROLLED, true);
            NpcForms.rollForBattle(villager);
        }
        double distance = villager.m_20280_(target);
        chaseTarget(villager, target, distance);
        // A strike needs reach, line of sight and an expired melee cooldown.
        if (distance <= MELEE_REACH_SQR && villager.m_142582_(target)
                && villager.m_9236_().m_46467_() >= villager.getPersistentData().m_128454_(MELEE_READY_AT)) {
            meleeStrike(villager, target, holder);
        }
        // Ki shots need a distance of 4 to 22 blocks and happen once per kiInterval ticks at a
        // per-villager offset from the UUID hash, and only if NpcKi.trySpend succeeds. With an
        // interval of 40 and a hash mod 40 of 7, they fire on ticks 7, 47, 87 and so on.
        int kiInterval = NpcTraining.kiInterval(villager);
        if (distance > 4.0D * 4.0D && distance < 22.0D * 22.0D
                && villager.f_19797_ % kiInterval == Math.floorMod(villager.m_20148_().hashCode(), kiInterval)
                && NpcKi.trySpend(villager)) {
            fireRandomSafeKi(villager, target, holder);
        }
    }


    /**
     * A stack counts as a sword by its class, the swords item tag, the sweep tool action or the
     * forge swords tag; an empty stack never does.
     */
    private static boolean isSword(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }

        return stack.m_41720_() instanceof SwordItem
                || stack.m_204117_(ItemTags.f_271388_)
                || stack.canPerformAction(ToolActions.SWORD_SWEEP)
                || stack.m_204117_(ItemTags.create(new ResourceLocation("forge", "tools/swords")));
    }

    /**
     * Axes are matched by class or by the axes tag.
     */
    private static boolean isAxe(ItemStack stack) {
        return !stack.m_41619_()
                && (stack.m_41720_() instanceof AxeItem
                || stack.m_204117_(ItemTags.f_271207_));
    }

    /**
     * Picks a random animation from the weapon's pool; unarmed strikes last 12 ticks and weapon
     * strikes 14.
     */
    private static void playStrikeAnimation(VillagerEntityMCA villager, DragonRaceHolder holder) {
        ItemStack weapon = villager.m_21205_();
        boolean sword = isSword(weapon);
        // The axe test runs only when the sword test fails, so an item that is both uses the sword
        // animations and cooldown.
        boolean axe = !sword && isAxe(weapon);

        String[] pool = sword ? SWORD_ANIMATIONS : axe ? AXE_ANIMATIONS : UNARMED_ANIMATIONS;

        holder.dragonMca$setCombatAnimation(pool[villager.m_217043_().m_188503_(pool.length)]);
        holder.dragonMca$setCombatAnimationTicks(!sword && !axe ? 12 : 14);
    }

    /**
     * Gives a strike animation to any direct melee hit by an adult MCA villager, including hits
     * from vanilla or MCA attack logic.
     */
    @SubscribeEvent
    public static void animateAnyNpcMeleeHit(LivingAttackEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        // Projectiles and other indirect damage are excluded, because the direct entity must be
        // the villager itself.
        if (!(event.getSource().m_7639_() instanceof VillagerEntityMCA villager)
                || event.getSource().m_7640_() != villager
                || villager.m_6162_()) {
            return;
        }

        DragonRaceHolder holder = (DragonRaceHolder) villager;
        // If more than 4 ticks of an animation remain, it is left alone. This keeps the animation
        // that meleeStrike has just started from being replaced when its hurt call fires this
        // event.
        if (holder.dragonMca$getCombatAnimationTicks() > 4) {
            return;
        }

        playStrikeAnimation(villager, holder);
    }

    /**
     * Reads the attack-target memory from the brain. An absent value gives null, and any
     * RuntimeException from the lookup is caught and also gives null.
     */
    private static LivingEntity brainAttackTarget(VillagerEntityMCA villager) {
        MemoryModuleType<LivingEntity> type = MemoryModuleType.f_26372_;
        try {
            if (!villager.m_6274_().m_21876_(type, MemoryStatus.VALUE_PRESENT)) {
                return null;
            }
            return villager.m_6274_().m_21952_(type).orElse(null);
        } catch (RuntimeException unregistered) {
            return null;
        }
    }

    /**
     * Looks at the target, and holds position if the target is in lava or standing on a dangerous
     * block. Beyond 2 blocks it paths at 1.45, repathing when the path ends or every 8 ticks;
     * within 2 blocks it stops.
     */
    private static void chaseTarget(VillagerEntityMCA villager, LivingEntity target, double distanceSqr) {
        villager.m_21563_().m_24960_(target, 30.0F, 30.0F);
        if (target.m_20077_() || NpcSafety.isDangerous(villager.m_9236_(), target.m_20183_())) {
            villager.m_21573_().m_26573_();
            return;
        }
        if (distanceSqr > 2.0D * 2.0D) {
            if (villager.m_21573_().m_26571_() || villager.f_19797_ % 8 == 0) {
                villager.m_21573_().m_5624_(target, 1.45D);
            }
        } else {
            villager.m_21573_().m_26573_();
        }
    }

    /**
     * Melee damage starts at 3 and adds each additive attack-damage modifier on the main-hand
     * item, its enchantment bonus against the target's mob type and the training bonus, then
     * multiplies by the form strength. A weapon modifier of 5, no enchantment, a training bonus of
     * 2 and strength 1.5 give (3 + 5 + 2) * 1.5 = 15.
     */
    private static void meleeStrike(VillagerEntityMCA villager, LivingEntity target, DragonRaceHolder holder) {
        ItemStack weapon = villager.m_21205_();

        boolean sword = isSword(weapon);
        boolean axe = !sword && isAxe(weapon);

        float damage = 3.0F;

        for (AttributeModifier modifier : weapon.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_)) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                damage += (float) modifier.m_22218_();
            }
        }

        damage += EnchantmentHelper.m_44833_(weapon, target.m_6336_());
        damage += NpcTraining.bonusDamage(villager);
        damage *= NpcForms.strength(villager);

        // The swing and animation play whether or not the hit lands.
        villager.m_6674_(InteractionHand.MAIN_HAND);
        playStrikeAnimation(villager, holder);

        // Only a hit that lands applies fire aspect, at 4 seconds per level, and costs the weapon
        // 1 durability, with the break event sent for the main hand.
        if (target.m_6469_(villager.m_269291_().m_269333_(villager), damage)) {
            int fire = EnchantmentHelper.m_44914_(villager);
            if (fire > 0) {
                target.m_20254_(fire * 4);
            }

            if (!weapon.m_41619_()) {
                weapon.m_41622_(1, villager, v -> v.m_21166_(EquipmentSlot.MAINHAND));
            }
        }

        // The cooldown is 12 ticks for swords, 20 for axes and 14 otherwise, stored as an absolute
        // game time.
        int cooldown = sword ? 12 : axe ? 20 : 14;
        villager.getPersistentData().m_128356_(MELEE_READY_AT, villager.m_9236_().m_46467_() + cooldown);
    }

    /**
     * A Cell Jr counts as having absorbed once the flag is set or its permanent form is ultra
     * perfect.
     */
    private static boolean hasAbsorbed(VillagerEntityMCA cellJr) {
        return cellJr.getPersistentData().m_128471_(BIO_ABSORBED)
                || ((DragonRaceHolder) cellJr).dragonMca$getPermanentForm() == DragonPermanentForm.BIO_ULTRA_PERFECT;
    }


    private static DragonCombatForm strongestFrostForm() {
        FormConfig forms = ConfigManager.getFormGroup("frostdemon", "evolutionforms");
        DragonCombatForm best = DragonCombatForm.FROST_SECOND;
        double bestStrength = Double.NEGATIVE_INFINITY;
        for (DragonCombatForm candidate : new DragonCombatForm[]{
                DragonCombatForm.FROST_SECOND, DragonCombatForm.FROST_THIRD, DragonCombatForm.FROST_FIFTH}) {
            String id;
            switch (candidate) {
                case FROST_SECOND -> id = "second";
                case FROST_THIRD -> id = "third";
                default -> id = "fifth";
            }
            FormConfig.FormData data = forms == null ? null : forms.getForm(id);
            if (data == null) {
                continue;
            }
            double strength = data.getStrMultiplier() == null ? 1.0D : data.getStrMultiplier().doubleValue();
            if (strength > bestStrength) {
                bestStrength = strength;
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Undoes retaliateWhenProvoked's temporary guard, and does nothing for villagers without the
     * flag.
     */
    private static void restoreCivilianProfession(VillagerEntityMCA villager) {
        if (!villager.getPersistentData().m_128471_(TEMP_GUARD)) {
            return;
        }
        villager.getPersistentData().m_128473_(TEMP_GUARD);
        // A villager that is no longer an MCA guard, or has no saved profession, is released from
        // DMZ guard duty unless it has the defend-owner order.
        if (!villager.isGuard() || !villager.getPersistentData().m_128441_(PRE_GUARD_PROFESSION)) {
            if (!villager.getPersistentData().m_128471_("dragon_mca_compat:empire_defend_owner")) {
                DmzGuard.release(villager);
            }
            villager.getPersistentData().m_128473_(PRE_GUARD_PROFESSION);
            return;
        }
        // Otherwise the saved id is parsed and the profession set again; an unparsable or unknown
        // id leaves the profession as it is. The saved key is cleared on every path.
        ResourceLocation id = ResourceLocation.m_135820_(villager.getPersistentData().m_128461_(PRE_GUARD_PROFESSION));
        VillagerProfession previous = id == null ? null : BuiltInRegistries.f_256735_.m_7745_(id);
        if (previous != null) {
            villager.setProfession(previous);
        }
        villager.getPersistentData().m_128473_(PRE_GUARD_PROFESSION);
    }

    /**
     * Handles the daily meal.
     */
    private static void tickDailyBread(VillagerEntityMCA villager) {
        long gameTime = villager.m_9236_().m_46467_();
        long dayTime = villager.m_9236_().m_46468_();
        // The day number and the tick within the day come from the day time; floor division keeps
        // both correct for negative values.
        long day = Math.floorDiv(dayTime, 24_000L);
        int timeOfDay = (int) Math.floorMod(dayTime, 24_000L);

        // A meal in progress is finished after 36 ticks. Bread is followed by a water bottle for
        // another 36 ticks, and any other stage ends the meal by putting the saved main-hand stack
        // back. Nothing else is scheduled while a meal runs.
        if (villager.getPersistentData().m_128441_(EAT_STARTED)) {
            if (gameTime - villager.getPersistentData().m_128454_(EAT_STARTED) >= 36L) {
                villager.m_21253_();
                if (STAGE_BREAD.equals(villager.getPersistentData().m_128461_(EAT_STAGE))) {
                    villager.m_21008_(InteractionHand.MAIN_HAND, waterBottle());
                    villager.m_6672_(InteractionHand.MAIN_HAND);
                    villager.getPersistentData().m_128359_(EAT_STAGE, STAGE_WATER);
                    villager.getPersistentData().m_128356_(EAT_STARTED, gameTime);
                } else {
                    villager.m_21008_(InteractionHand.MAIN_HAND,
                            ItemStack.m_41712_(villager.getPersistentData().m_128469_(EAT_PREVIOUS_HAND)));
                    villager.getPersistentData().m_128473_(EAT_STARTED);
                    villager.getPersistentData().m_128473_(EAT_PREVIOUS_HAND);
                    villager.getPersistentData().m_128473_(EAT_STAGE);
                }
            }
            return;
        }
        // A villager with no schedule, or whose scheduled day has passed, gets a new random time
        // today; missed days are not made up.
        if (!villager.getPersistentData().m_128441_(EAT_DAY)) {
            scheduleBread(villager, day);
        }
        long scheduledDay = villager.getPersistentData().m_128454_(EAT_DAY);
        if (scheduledDay < day) {
            scheduleBread(villager, day);
            scheduledDay = day;
        }
        // The meal starts on the scheduled day once the time of day reaches EAT_TIME, but not
        // while a combat snack is running. With EAT_TIME 13000 on day 5, it starts at day time
        // 133000 or later that day.
        if (scheduledDay != day || timeOfDay < villager.getPersistentData().m_128451_(EAT_TIME)
                || villager.getPersistentData().m_128441_(COMBAT_FOOD_STARTED)) {
            return;
        }
        // A sleeping villager skips the meal but is still rescheduled, so that day's meal is lost.
        if (!villager.m_5803_()) {
            // The main-hand stack is saved first. Babies drink milk, Namekians drink water and
            // everyone else eats bread.
            villager.getPersistentData().m_128365_(EAT_PREVIOUS_HAND, villager.m_21205_().m_41739_(new CompoundTag()));
            boolean baby = villager.m_6162_();
            boolean namekian = ((DragonRaceHolder) villager).dragonMca$getRace() == DragonRace.NAMEKIAN;
            villager.m_21008_(InteractionHand.MAIN_HAND, baby ? new ItemStack(Items.f_42455_)
                    : namekian ? waterBottle() : new ItemStack(Items.f_42406_));
            villager.m_6672_(InteractionHand.MAIN_HAND);
            villager.getPersistentData().m_128359_(EAT_STAGE, baby ? STAGE_MILK
                    : namekian ? STAGE_WATER : STAGE_BREAD);
            villager.getPersistentData().m_128356_(EAT_STARTED, gameTime);
        }
        // The next meal is at a new random time tomorrow.
        scheduleBread(villager, day + 1L);
    }

    /**
     * The meal time is a random tick from 0 to 23999 of the given day.
     */
    private static void scheduleBread(VillagerEntityMCA villager, long day) {
        villager.getPersistentData().m_128356_(EAT_DAY, day);
        villager.getPersistentData().m_128405_(EAT_TIME, villager.m_217043_().m_188503_(24_000));
    }

    /**
     * A water bottle: a potion item carrying the water potion.
     */
    private static ItemStack waterBottle() {
        return PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43599_);
    }

    /**
     * Adult Namekians lay an egg near their home. While an egg is pending, nothing else is rolled
     * until it hatches at the stored game time.
     */
    private static void tickNamekianEgg(VillagerEntityMCA father) {
        if (father.m_6162_() || ((DragonRaceHolder) father).dragonMca$getRace() != DragonRace.NAMEKIAN
                || !(father.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        long now = level.m_46467_();
        if (father.getPersistentData().m_128441_(NAMEK_EGG_ID)) {
            if (now >= father.getPersistentData().m_128454_(NAMEK_EGG_HATCH_TIME)) {
                hatchNamekianEgg(father, level);
            }
            return;
        }
        // One roll per in-game day, recorded before the roll so it is not repeated that day.
        long day = Math.floorDiv(level.m_46468_(), 24_000L);
        if (father.getPersistentData().m_128454_(NAMEK_EGG_DAY) == day) return;
        father.getPersistentData().m_128356_(NAMEK_EGG_DAY, day);
        if (father.m_217043_().m_188503_(1000) != 0) { // one in a thousand per day
            return;
        }
        // The egg goes only to a home in the current dimension, at the first free spot findEggSpot
        // finds; no home or no spot means no egg that day.
        Optional<GlobalPos> home = father.getResidency().getHome();
        if (home.isEmpty() || !home.get().m_122640_().equals(level.m_46472_())) {
            return;
        }
        BlockPos eggPos = findEggSpot(level, home.get().m_122646_());
        if (eggPos == null) {
            return;
        }

        // The egg is an item entity with pickup delay 32767, which vanilla treats as never
        // collectable, plus unlimited lifetime and invulnerability, so it stays until it hatches.
        ItemEntity egg = new ItemEntity(level,
                eggPos.m_123341_() + 0.5D, eggPos.m_123342_() + 0.15D, eggPos.m_123343_() + 0.5D,
                new ItemStack(Items.f_42521_));
        egg.m_32010_(32767);
        egg.m_149678_();
        egg.getPersistentData().m_128379_(NAMEK_EGG_TAG, true);
        egg.m_20331_(true);
        level.m_7967_(egg);
        father.getPersistentData().m_128362_(NAMEK_EGG_ID, egg.m_20148_());
        // It hatches 2400 ticks later, which is two minutes at 20 ticks per second.
        father.getPersistentData().m_128356_(NAMEK_EGG_HATCH_TIME, now + 20L * 120L);
    }

    /**
     * Scans a 5 by 5 by 5 box around home from the top layer down and returns the first air block
     * above a solid one, or null.
     */
    private static BlockPos findEggSpot(ServerLevel level, BlockPos home) {
        for (int y = 2; y >= -2; y--) {
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    BlockPos pos = home.m_7918_(x, y, z);
                    if (level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7495_()).m_280296_()) {
                        return pos;
                    }
                }
            }
        }
        return null;
    }

    private static void hatchNamekianEgg(VillagerEntityMCA father, ServerLevel level) {
        UUID eggId = father.getPersistentData().m_128342_(NAMEK_EGG_ID);
        Entity egg = eggId == null ? null : level.m_8791_(eggId);
        // The egg keys are cleared first, so a failed hatch does not retry; an egg that is gone or
        // dead hatches nothing.
        father.getPersistentData().m_128473_(NAMEK_EGG_ID);
        father.getPersistentData().m_128473_(NAMEK_EGG_HATCH_TIME);
        if (!(egg instanceof ItemEntity item) || !item.m_6084_()) {
            return;
        }
        // A male, infertile Namekian baby in base form replaces the egg at its position. It is set
        // to age -24000 and linked to the father in the family tree before it is added to the
        // level.
        VillagerEntityMCA child = EntitiesMCA.MALE_VILLAGER.get().m_20615_(level);
        if (child == null) {
            return;
        }
        child.m_7678_(item.m_20185_(), item.m_20186_(), item.m_20189_(), father.m_146908_(), 0.0F);
        item.m_146870_();
        child.m_146762_(-24_000);
        child.getGenetics().setGender(Gender.MALE);
        DragonRaceHolder childHolder = (DragonRaceHolder) child;
        childHolder.dragonMca$setRace(DragonRace.NAMEKIAN);
        childHolder.dragonMca$setPermanentForm(DragonPermanentForm.BASE);
        child.getTraits().addTrait(Traits.INFERTILE);
        FamilyTree tree = FamilyTree.get(level);
        FamilyTreeNode fatherNode = tree.getOrCreate(father);
        tree.getOrCreate(child).setFather(fatherNode);
        level.m_7967_(child);
    }

    /**
     * Fires one ki attack at the target, with block damage turned off.
     */
    private static void fireRandomSafeKi(VillagerEntityMCA villager, LivingEntity target, DragonRaceHolder holder) {
        double dx = target.m_20185_() - villager.m_20185_();
        double dz = target.m_20189_() - villager.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Before firing, the villager turns to face the target: yaw comes from atan2 of the
        // horizontal offset in degrees minus 90, and pitch aims at the target's mid height.
        villager.m_146922_((float) (Math.atan2(dz, dx) * 57.29577951308232) - 90.0F);
        villager.m_146926_((float) -(Math.atan2(
                target.m_20186_() + target.m_20206_() * 0.5D - villager.m_20188_(), horizontal) * 57.29577951308232));
        // The attack kind (0 wave, 1 disc, 2 laser, 3 beam) and the colour both come from the UUID
        // hash plus tickCount / 55, so they change every 55 ticks and differ between villagers;
        // the kind uses mod 4 and the colour mod 6.
        int sequence = Math.floorMod(villager.m_20148_().hashCode() + villager.f_19797_ / 55, 4);
        int[] colors = {0x55AFFF, 0xFFD34D, 0xA05CFF, 0x49D67C, 0xFF5C5C, 0x38E8E0};
        int core = colors[Math.floorMod(villager.m_20148_().hashCode() + villager.f_19797_ / 55, colors.length)];
        // Ki damage is the base damage times the training multiplier times the form's ki power; a
        // wave with multipliers 2 and 1.5 deals 3.5 * 3 = 10.5.
        float ki = NpcTraining.kiDamageMultiplier(villager) * NpcForms.kiPower(villager);
        int glow = 0xFFFFFF;
        switch (sequence) {
            case 0 -> {
                // Each entity is set up, added to the level and then fired with a duration in
                // ticks; the chosen animation lasts 14 ticks.
                KiWaveEntity wave = new KiWaveEntity(MainEntities.KI_WAVE.get(), villager.m_9236_());
                wave.setupKiWavePlayer(villager, 3.5F * ki, 0.85F, core, glow, 0.65F);
                wave.setBlockDestructionEnabled(false);
                villager.m_9236_().m_7967_(wave);
                wave.fireHability(22);
                holder.dragonMca$setCombatAnimation("ki.kameha_fire");
            }
            case 1 -> {
                KiDiskEntity disc = new KiDiskEntity(MainEntities.KI_DISC.get(), villager.m_9236_());
                disc.setupKiDiskPlayer(villager, 3.0F * ki, 0.95F, core, glow, 0xFFFFFF, 0.55F);
                disc.setBlockDestructionEnabled(false);
                villager.m_9236_().m_7967_(disc);
                disc.fireHability(20);
                holder.dragonMca$setCombatAnimation("ki.barrage_fire");
            }
            case 2 -> {
                KiLaserEntity laser = new KiLaserEntity(MainEntities.KI_LASER.get(), villager.m_9236_());
                laser.setupKiLaserPlayer(villager, 3.0F * ki, 0.9F, core, glow, 0xFFFFFF, 0.5F);
                laser.setBlockDestructionEnabled(false);
                villager.m_9236_().m_7967_(laser);
                laser.fireHability(24);
                holder.dragonMca$setCombatAnimation("ki.barrage_fire");
            }
            default -> {
                KiLaserEntity beam = new KiLaserEntity(MainEntities.KI_LASER.get(), villager.m_9236_());
                beam.setupKiBeamPlayer(villager, 3.5F * ki, 0.85F, core, glow, 0xFFFFFF, 0.8F);
                beam.setBlockDestructionEnabled(false);
                villager.m_9236_().m_7967_(beam);
                beam.fireHability(24);
                holder.dragonMca$setCombatAnimation("ki.kameha_fire");
            }
        }
        holder.dragonMca$setCombatAnimationTicks(14);
    }

    /**
     * Adds HurtByTargetGoal to the target selector at priority 2 for adults that are not MCA
     * guards. The persistent flag prevents duplicates within one load.
     */
    private static void ensureAdultRetaliationGoal(VillagerEntityMCA villager) {
        if (villager.m_6162_() || villager.isGuard()
                || villager.getPersistentData().m_128471_("dragon_mca_compat:retaliation_goal_v2")) {
            return;
        }

        villager.f_21346_.m_25352_(2,
                new HurtByTargetGoal(villager));

        villager.getPersistentData()
                .m_128379_("dragon_mca_compat:retaliation_goal_v2", true);
    }

    /**
     * Lets a split child fight for its father.
     */
    private static void defendBioFather(VillagerEntityMCA child, DragonRaceHolder holder) {
        LivingEntity father = findBioFather(child);
        LivingEntity target = father instanceof VillagerEntityMCA parent ? parent.m_5448_() : null;
        // The child copies its father's living target and snacks if needed. It punches for 3 every
        // 14 ticks within 4 blocks, and fires ki every 55 ticks at 4 to 22 blocks without spending
        // ki.
        if (target != null && target.m_6084_()) {
            child.m_6710_(target);
            if (tickCombatFood(child, target)) {
                return;
            }
            double distance = child.m_20280_(target);
            if (distance <= 4.0D * 4.0D && child.f_19797_ % 14 == 0) {
                child.m_6674_(InteractionHand.MAIN_HAND);
                holder.dragonMca$setCombatAnimation(child.m_217043_().m_188499_()
                        ? "combat.one_handed_punch_left" : "combat.one_handed_punch_right");
                holder.dragonMca$setCombatAnimationTicks(12);
                target.m_6469_(child.m_269291_().m_269333_(child), 3.0F);
            }
            if (distance > 4.0D * 4.0D && distance < 22.0D * 22.0D
                    && child.f_19797_ % 55 == Math.floorMod(child.m_20148_().hashCode(), 55)) {
                fireRandomSafeKi(child, target, holder);
            }
            return;
        }
        // Without such a target, the child drops its own target and resets its form.
        child.m_6710_(null);
        holder.dragonMca$setCombatForm(DragonCombatForm.BASE);
    }

    /**
     * Returns the father from the family tree, but only if he is loaded in this level and alive.
     */
    private static LivingEntity findBioFather(VillagerEntityMCA child) {
        if (!(child.m_9236_() instanceof ServerLevel level)) {
            return null;
        }
        FamilyTreeNode node = FamilyTree.get(level).getOrEmpty(child.m_20148_()).orElse(null);
        if (node == null || node.father() == null) {
            return null;
        }
        Entity entity = level.m_8791_(node.father());
        return entity instanceof LivingEntity living && living.m_6084_() ? living : null;
    }

    /**
     * Handles the combat snack and returns true while eating, so combat skips the rest of its
     * tick. It is called with a null target out of battle.
     */
    private static boolean tickCombatFood(VillagerEntityMCA villager, LivingEntity target) {
        long now = villager.m_9236_().m_46467_();
        CompoundTag data = villager.getPersistentData();
        if (target != null) {
            data.m_128356_(LAST_COMBAT, now);
        }
        // The golden apple allowance renews once 200 ticks pass without a target.
        if (data.m_128471_(GOLDEN_USED) && now - data.m_128454_(LAST_COMBAT) > BATTLE_END_TICKS) {
            data.m_128473_(GOLDEN_USED);
        }
        // After 36 ticks the snack is finished. Use stops and the saved stack goes back to the
        // main hand; a golden apple heals 8, raises absorption to at least 4 and adds a 100-tick
        // effect at amplifier 1, while bread heals 3.
        if (villager.getPersistentData().m_128441_(COMBAT_FOOD_STARTED)) {
            if (now - villager.getPersistentData().m_128454_(COMBAT_FOOD_STARTED) < 36L) {
                return true;
            }
            String kind = villager.getPersistentData().m_128461_(COMBAT_FOOD_KIND);
            villager.m_21253_();
            villager.m_21008_(InteractionHand.MAIN_HAND,
                    ItemStack.m_41712_(villager.getPersistentData().m_128469_(COMBAT_FOOD_PREVIOUS_HAND)));
            if ("golden_apple".equals(kind)) {
                villager.m_5634_(8.0F);
                villager.m_7911_(Math.max(villager.m_6103_(), 4.0F));
                villager.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 1));
            } else {
                villager.m_5634_(3.0F);
            }
            villager.getPersistentData().m_128473_(COMBAT_FOOD_STARTED);
            villager.getPersistentData().m_128473_(COMBAT_FOOD_PREVIOUS_HAND);
            villager.getPersistentData().m_128473_(COMBAT_FOOD_KIND);
            return true;
        }
        // No snack starts during a daily meal, during the 240-tick cooldown, or when health is
        // within 1 of the maximum.
        if (villager.getPersistentData().m_128441_(EAT_STARTED)) {
            return false;
        }
        if (now < villager.getPersistentData().m_128454_(COMBAT_FOOD_COOLDOWN)) {
            return false;
        }

        float health = villager.m_21223_();
        float maximum = villager.m_21233_();
        if (health >= maximum - 1.0F) {
            return false;
        }
        // The golden apple is used only in battle, at 35% health or less, once per battle. With
        // max health 20 it is allowed at 7 or below; at 8, bread is eaten instead.
        boolean goldenApple = target != null && health <= maximum * 0.35F && !data.m_128471_(GOLDEN_USED);
        // The cooldown starts when the snack starts, not when it ends.
        villager.getPersistentData().m_128356_(COMBAT_FOOD_COOLDOWN, now + 240L);
        if (goldenApple) {
            data.m_128379_(GOLDEN_USED, true);
        }
        // The main-hand stack is saved as NBT so it can be restored when the snack ends.
        villager.getPersistentData().m_128365_(COMBAT_FOOD_PREVIOUS_HAND,
                villager.m_21205_().m_41739_(new CompoundTag()));
        villager.getPersistentData().m_128359_(COMBAT_FOOD_KIND, goldenApple ? "golden_apple" : "bread");
        villager.m_21008_(InteractionHand.MAIN_HAND,
                new ItemStack(goldenApple ? Items.f_42436_ : Items.f_42406_));
        villager.m_6672_(InteractionHand.MAIN_HAND);
        villager.getPersistentData().m_128356_(COMBAT_FOOD_STARTED, now);
        return true;
    }

    /**
     * Bio Androids may split when they face a new target.
     */
    private static void maybeSplitBioAndroid(VillagerEntityMCA parent, LivingEntity target, DragonRaceHolder holder) {
        if (holder.dragonMca$getRace() != DragonRace.BIO_ANDROID || !(parent.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        String targetId = target.m_20148_().toString();
        if (targetId.equals(parent.getPersistentData().m_128461_(BIO_SPLIT_TARGET))) {
            return;
        }
        // The last target's UUID is stored before the roll, so each target gets one roll, which
        // succeeds 1 time in 20.
        parent.getPersistentData().m_128359_(BIO_SPLIT_TARGET, targetId);
        if (parent.m_217043_().m_188503_(20) != 0) {
            return;
        }

        FamilyTree tree = FamilyTree.get(level);
        FamilyTreeNode parentNode = tree.getOrCreate(parent);
        // Between 1 and 4 male, infertile baby Bio Androids spawn on a ring 0.7 to 2.1 blocks from
        // the parent, sharing its permanent form.
        int amount = 1 + parent.m_217043_().m_188503_(4);
        for (int i = 0; i < amount; i++) {
            VillagerEntityMCA child = EntitiesMCA.MALE_VILLAGER.get().m_20615_(level);
            if (child == null) {
                continue;
            }
            double angle = parent.m_217043_().m_188500_() * Math.PI * 2.0D;
            double radius = 0.7D + parent.m_217043_().m_188500_() * 1.4D;
            child.m_7678_(parent.m_20185_() + Math.cos(angle) * radius, parent.m_20186_(),
                    parent.m_20189_() + Math.sin(angle) * radius, parent.m_146908_(), 0.0F);
            child.m_146762_(-24_000);
            child.getGenetics().setGender(Gender.MALE);
            DragonRaceHolder childHolder = (DragonRaceHolder) child;
            childHolder.dragonMca$setRace(DragonRace.BIO_ANDROID);
            childHolder.dragonMca$setPermanentForm(holder.dragonMca$getPermanentForm());
            // Each child has a 1 in 200 chance to be a Cell Jr with palette 2; the others get
            // palette 0, 1 or 3.
            boolean cellJr = parent.m_217043_().m_188503_(200) == 0;
            int palette = cellJr ? 2 : new int[]{0, 1, 3}[parent.m_217043_().m_188503_(3)];
            childHolder.dragonMca$setBioChildPalette(palette);
            child.getTraits().addTrait(Traits.INFERTILE);
            child.getPersistentData().m_128379_(BIO_SPLIT_CHILD, true);
            if (cellJr) {
                child.getPersistentData().m_128379_(BIO_CELL_JR, true);
            }
            // Every child raises the parent's Cell Jr count, copies its stats and gets the parent
            // as its father before it is added to the level.
            holder.dragonMca$setCellJrCount(holder.dragonMca$getCellJrCount() + 1);
            copyFatherStats(parent, child);
            tree.getOrCreate(child).setFather(parentNode);
            level.m_7967_(child);
        }
    }

    /**
     * Copies the base values of seven attributes, so modifiers are not copied, then sets the
     * child's health to the father's, capped at the child's new maximum.
     */
    private static void copyFatherStats(VillagerEntityMCA father, VillagerEntityMCA child) {
        for (Attribute attribute : new Attribute[]{
                Attributes.f_22276_, Attributes.f_22281_, Attributes.f_22284_,
                Attributes.f_22285_, Attributes.f_22278_, Attributes.f_22279_,
                Attributes.f_22277_}) {
            AttributeInstance source = father.m_21051_(attribute);
            AttributeInstance destination = child.m_21051_(attribute);
            if (source != null && destination != null) {
                destination.m_22100_(source.m_22115_());
            }
        }
        child.m_21153_(Math.min(father.m_21223_(), child.m_21233_()));
    }

    // Empire pods saved to disk without a rider are dropped on load
    @SubscribeEvent
    public static void discardOrphans(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() || !event.loadedFromDisk()) {
            return;
        }
        Entity entity = event.getEntity();
        if (entity instanceof SpacePodEntity pod
                && pod.getPersistentData().m_128471_(EMPIRE_POD_TAG)
                && pod.m_20197_().isEmpty()) {
            event.setCanceled(true);
        }
    }

    /**
     * Incoming damage is divided by the form's defence factor; a factor of 1 leaves it alone and 2
     * halves it.
     */
    @SubscribeEvent
    public static void formDefense(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_() || !(event.getEntity() instanceof VillagerEntityMCA villager)) {
            return;
        }
        float def = NpcForms.defense(villager);
        if (def != 1.0F) {
            event.setAmount(event.getAmount() / def);
        }
    }

    /**
     * A dying villager's pod is removed and any pending egg is discarded.
     */
    @SubscribeEvent
    public static void cleanUpOnDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().m_5776_() || !(event.getEntity() instanceof VillagerEntityMCA villager)
                || !(villager.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        removeEmpirePod(villager, level);
        if (villager.getPersistentData().m_128403_(NAMEK_EGG_ID)) {
            Entity egg = level.m_8791_(villager.getPersistentData().m_128342_(NAMEK_EGG_ID));
            if (egg != null) {
                egg.m_146870_();
            }
            villager.getPersistentData().m_128473_(NAMEK_EGG_ID);
        }
    }

    /**
     * A split child that dies is taken off its father's count.
     */
    @SubscribeEvent
    public static void onSplitChildDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().m_5776_()
                || !(event.getEntity() instanceof VillagerEntityMCA child)
                || !child.getPersistentData().m_128471_(BIO_SPLIT_CHILD)) {
            return;
        }
        removeCellJrFromFather(child);
    }

    /**
     * Decrements the father's Cell Jr count once per child. The retired flag is set first, so
     * later calls from growing up, death or being absorbed do nothing; an unloaded father is not
     * decremented, but the child is still marked retired.
     */
    private static void removeCellJrFromFather(VillagerEntityMCA child) {
        if (child.getPersistentData().m_128471_("dragon_mca_compat:cell_jr_retired")) {
            return;
        }
        child.getPersistentData().m_128379_("dragon_mca_compat:cell_jr_retired", true);
        LivingEntity father = findBioFather(child);
        if (father instanceof VillagerEntityMCA parent) {
            DragonRaceHolder parentHolder = (DragonRaceHolder) parent;
            parentHolder.dragonMca$setCellJrCount(parentHolder.dragonMca$getCellJrCount() - 1);
        }
    }

    /**
     * Goal that makes a baby walk to the nearer living parent.
     */
    private static final class FollowMcaParentGoal extends Goal {
        private static final double START_DISTANCE_SQR = 3.0D * 3.0D;
        private static final double STOP_DISTANCE_SQR = 2.0D * 2.0D;

        private final VillagerEntityMCA child;
        /**
         * The parent is chosen again on each start check and cleared on stop.
         */
        private LivingEntity parent;
        private int repathCooldown;

        private FollowMcaParentGoal(VillagerEntityMCA child) {
            this.child = child;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            this.parent = this.findNearbyParent();
            // The goal starts when the nearest parent is farther than 3 blocks and continues until
            // within 2, so it does not start and stop every tick at the edge.
            return this.child.m_6162_() && this.parent != null && this.child.m_20280_(this.parent) > START_DISTANCE_SQR;
        }

        @Override
        public boolean m_8045_() {
            return this.child.m_6162_() && this.parent != null && this.parent.m_6084_()
                    && this.child.m_20280_(this.parent) > STOP_DISTANCE_SQR;
        }

        @Override
        public void m_8056_() {
            this.repathCooldown = 0;
        }

        @Override
        public void m_8041_() {
            this.parent = null;
            this.child.m_21573_().m_26573_();
        }

        @Override
        public void m_8037_() {
            if (this.parent == null) {
                return;
            }

            this.child.m_21563_().m_24960_(this.parent, 10.0F, 30.0F);
            // Because the cooldown starts at 0, the first tick repaths at speed 1.1 at once; after
            // that it repaths every 10 ticks.
            if (--this.repathCooldown <= 0) {
                this.repathCooldown = 10;
                this.child.m_21573_().m_5624_(this.parent, 1.1D);
            }
        }

        /**
         * Returns the nearest loaded, living mother or father from the family tree, or null if
         * there is none.
         */
        private LivingEntity findNearbyParent() {
            if (!(this.child.m_9236_() instanceof ServerLevel level)) {
                return null;
            }

            FamilyTreeNode childNode = FamilyTree.get(level).getOrEmpty(this.child.m_20148_()).orElse(null);
            if (childNode == null) {
                return null;
            }

            LivingEntity nearest = null;
            double nearestDistance = Double.MAX_VALUE;
            for (UUID parentId : new UUID[]{childNode.mother(), childNode.father()}) {
                if (parentId == null) {
                    continue;
                }

                Entity entity = level.m_8791_(parentId);
                if (!(entity instanceof LivingEntity living) || !living.m_6084_()) {
                    continue;
                }

                double distance = this.child.m_20280_(living);
                if (distance < nearestDistance) {
                    nearest = living;
                    nearestDistance = distance;
                }
            }
            return nearest;
        }
    }

    /**
     * Goal for a Cell Jr baby: walk to the nearest split brother and absorb it, only until it has
     * absorbed once.
     */
    private static final class AbsorbBioBrotherGoal extends Goal {
        private final VillagerEntityMCA cellJr;
        private VillagerEntityMCA brother;
        private int repathCooldown;

        private AbsorbBioBrotherGoal(VillagerEntityMCA cellJr) {
            this.cellJr = cellJr;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            this.brother = this.findBrother();
            return this.cellJr.m_6162_() && this.brother != null && !DragonMcaEvents.hasAbsorbed(this.cellJr);
        }

        @Override
        public boolean m_8045_() {
            return this.cellJr.m_6162_() && this.brother != null
                    && this.brother.m_6084_() && !DragonMcaEvents.hasAbsorbed(this.cellJr);
        }

        @Override
        public void m_8056_() {
            this.repathCooldown = 0;
        }

        @Override
        public void m_8041_() {
            this.brother = null;
            this.cellJr.m_21573_().m_26573_();
        }

        @Override
        public void m_8037_() {
            if (this.brother == null) {
                return;
            }

            this.cellJr.m_21563_().m_24960_(this.brother, 20.0F, 30.0F);
            // Within 1.5 blocks it absorbs; otherwise it repaths every 8 ticks at speed 1.15.
            if (this.cellJr.m_20280_(this.brother) <= 1.5D * 1.5D) {
                this.absorbBrother();
                return;
            }
            if (--this.repathCooldown <= 0) {
                this.repathCooldown = 8;
                this.cellJr.m_21573_().m_5624_(this.brother, 1.15D);
            }
        }

        /**
         * Brothers are living baby Bio Android split children that are not Cell Jr, within a box
         * grown by 24 blocks, and that share this Cell Jr's father in the family tree; the nearest
         * one wins.
         */
        private VillagerEntityMCA findBrother() {
            if (!(this.cellJr.m_9236_() instanceof ServerLevel level)) {
                return null;
            }

            FamilyTreeNode own = FamilyTree.get(level).getOrEmpty(this.cellJr.m_20148_()).orElse(null);
            if (own == null || own.father() == null) {
                return null;
            }

            return level.m_6443_(VillagerEntityMCA.class, this.cellJr.m_20191_().m_82400_(24.0D),
                            candidate -> candidate != this.cellJr && candidate.m_6162_() && candidate.m_6084_()
                                    && candidate.getPersistentData().m_128471_(BIO_SPLIT_CHILD)
                                    && !candidate.getPersistentData().m_128471_(BIO_CELL_JR)
                                    && ((DragonRaceHolder) candidate).dragonMca$getRace() == DragonRace.BIO_ANDROID
                                    && FamilyTree.get(level).getOrEmpty(candidate.m_20148_())
                                    .map(node -> node != null && own.father().equals(node.father()))
                                    .orElse(false))
                    .stream().min(Comparator.comparingDouble(this.cellJr::m_20280_)).orElse(null);
        }

        private void absorbBrother() {
            DragonRaceHolder holder = (DragonRaceHolder) this.cellJr;
            // The brother leaves the father's count and is discarded.
            removeCellJrFromFather(this.brother);
            this.brother.m_146870_();
            // The Cell Jr's age is set to 0, the adult age for vanilla ageable mobs, and its
            // palette is cleared and the absorbed flag set. The absorb sound plays only if that
            // sound id is registered.
            this.cellJr.m_146762_(0);
            holder.dragonMca$setBioChildPalette(-1);
            this.cellJr.getPersistentData().m_128379_(BIO_ABSORBED, true);
            SoundEvent absorb = ForgeRegistries.SOUND_EVENTS.getValue(
                    new ResourceLocation("dragonminez", "absorb1"));
            if (absorb != null) {
                this.cellJr.m_9236_().m_5594_(null, this.cellJr.m_20183_(),
                        absorb, SoundSource.HOSTILE, 1.0F, 1.0F);
            }
        }
    }
}
