package com.eldanor.dragonmca;

import com.mojang.authlib.GameProfile;
import com.eldanor.dragonmca.race.DragonRaceHolder;

import forge.net.conczin.mca.entity.VillagerEntityMCA;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;

/**
 * Your Empire: "settle" — the NPCs make a camp and do the work in it themselves:
 * decide what the camp needs, walk to the work and do it.
 *
 * <ul>
 *   <li>The Camp ({@code CampData}) belongs to one empire owner: a centre, a campfire,
 *       structures, beds for its settlers, a table, a chest and a stockpile of planks and wool.</li>
 *   <li>Each unit picks its own next job from the camp's needs: build the next fixture or
 *       structure block, shear a sheep for wool, or chop a tree for planks. Only one unit
 *       builds at a time; the owner is told when wool is needed but no sheep are near.</li>
 * </ul>
 */
public final class NpcSettle {

    /** Persistent-data flag marking a unit as settling; cleared by {@link #stop}. */
    public static final String SETTLING = "dragon_mca_compat:empire_settle";
    private static final String TASK = "dragon_mca_compat:settle_task";
    private static final String TASK_POS = "dragon_mca_compat:settle_pos";
    private static final String TASK_ENTITY = "dragon_mca_compat:settle_entity";
    private static final String NEXT_ACT = "dragon_mca_compat:settle_next";
    // Chop state lives in the unit's persistent data so a felling in progress survives a reload.
    private static final String CHOP_PROGRESS = "dragon_mca_compat:chop_progress";
    private static final String FALLING = "dragon_mca_compat:chop_falling";
    private static final String FALL_INDEX = "dragon_mca_compat:chop_fall_index";
    private static final String FALL_LOG = "dragon_mca_compat:chop_fall_log";
    // Set after a fake-player chop, while waiting to see whether a tree-felling mod takes the tree.
    private static final String MOD_WAIT = "dragon_mca_compat:chop_mod_wait";
    private static final String MOD_LOGS = "dragon_mca_compat:chop_mod_logs";
    private static final String MOD_WAIT_TRIES = "dragon_mca_compat:chop_mod_wait_tries";

    /** Profile of the fake player that breaks trunks. */
    private static final GameProfile CHOPPER =
            new GameProfile(UUID.fromString("5d1b6e0a-6f32-4c1e-9a77-0c8a7e1f2b33"), "[Empire Woodcutter]");

    private NpcSettle() {
    }

    /** The empire's camp: what the units have built and stockpiled for it. */
    static final class Camp {
        String dimension = "";
        BlockPos center = BlockPos.f_121853_;
        /** Stockpile, in planks (logs convert). */
        int planks;
        int wool;
        int beds;
        int settlers;
        /** No free bed slot was found: the camp settles for the beds already built. */
        boolean bedsFull;
        /** Next bed slot to try on the rings around the camp. */
        int slotCursor;
        boolean campfire;
        boolean table;
        boolean chest;
        /** A lower bunk's foot, held until a second bed goes on top of it. */
        BlockPos lastBunk;
        /** Every block position we placed, packed; removed when the camp is packed up. */
        final List<Long> placed = new ArrayList<>();
        /** Index of the structure template being built. */
        int structIndex;
        /** Index of the next block to place within the current structure. */
        int structStep;
        /** Where the current structure's origin corner sits. */
        BlockPos structOrigin;
        /** The one settler currently designated builder; others keep shearing/chopping. */
        UUID builder;
        /** Game time after which the builder's claim lapses and another may take over. */
        long builderUntil;
        /** Cached logs near the camp; rescanned every 30 seconds, claimed per chopper. */
        long logScanTime = -100_000L;
        /**
         * Starting far in the past makes the first wool warning and the first log scan run at
         * once; with a game time of 0, 0 - (-100000) already passes both the 2400 and the 600
         * thresholds.
         */
        long lastWoolWarning = -100_000L;
        final List<BlockPos> knownLogs = new ArrayList<>();
        final Map<BlockPos, Long> claims = new HashMap<>();

        /**
         * Only these fields are written. The builder claim, settlers, bedsFull, the wool-warning
         * time, knownLogs and claims stay in memory only, so after a reload the claims are empty
         * and the first claimTree call rescans.
         */
        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.m_128359_("dim", this.dimension);
            t.m_128356_("center", this.center.m_121878_());
            t.m_128405_("planks", this.planks);
            t.m_128405_("wool", this.wool);
            t.m_128405_("beds", this.beds);
            t.m_128405_("slot", this.slotCursor);
            t.m_128379_("campfire", this.campfire);
            t.m_128379_("table", this.table);
            t.m_128379_("chest", this.chest);
            if (this.lastBunk != null) t.m_128356_("lastBunk", this.lastBunk.m_121878_());
            t.m_128388_("placed", this.placed.stream().mapToLong(Long::longValue).toArray());
            t.m_128405_("structIndex", this.structIndex);
            t.m_128405_("structStep", this.structStep);
            if (this.structOrigin != null) t.m_128356_("structOrigin", this.structOrigin.m_121878_());
            return t;
        }

        /**
         * Missing keys read as 0, false or an empty array, so a tag without a field loads that
         * field at its default.
         */
        static Camp load(CompoundTag t) {
            Camp c = new Camp();
            c.dimension = t.m_128461_("dim");
            c.center = BlockPos.m_122022_(t.m_128454_("center"));
            c.planks = t.m_128451_("planks");
            c.wool = t.m_128451_("wool");
            c.beds = t.m_128451_("beds");
            c.slotCursor = t.m_128451_("slot");
            c.campfire = t.m_128471_("campfire");
            c.table = t.m_128471_("table");
            c.chest = t.m_128471_("chest");
            if (t.m_128441_("lastBunk")) c.lastBunk = BlockPos.m_122022_(t.m_128454_("lastBunk"));
            for (long l : t.m_128467_("placed")) c.placed.add(l);
            c.structIndex = t.m_128451_("structIndex");
            c.structStep = t.m_128451_("structStep");
            if (t.m_128441_("structOrigin")) c.structOrigin = BlockPos.m_122022_(t.m_128454_("structOrigin"));
            return c;
        }
    }

    /** All camps, keyed by empire owner. */
    static final class CampData extends SavedData {
        private static final String ID = "dragon_mca_compat_camps";
        final Map<String, Camp> camps = new HashMap<>();

        /**
         * The map lives in the overworld's data storage whatever level is passed in, so every
         * dimension shares one CampData. That is why each Camp records its dimension.
         */
        static CampData get(ServerLevel level) {
            return level.m_7654_().m_129783_().m_8895_()
                    .m_164861_(CampData::load, CampData::new, ID);
        }

        static CampData load(CompoundTag tag) {
            CampData data = new CampData();
            // Type 10 is the NBT compound tag; entries of any other type are not read.
            ListTag list = tag.m_128437_("camps", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                data.camps.put(entry.m_128461_("owner"), Camp.load(entry.m_128469_("camp")));
            }
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            ListTag list = new ListTag();
            for (Map.Entry<String, Camp> e : this.camps.entrySet()) {
                CompoundTag entry = new CompoundTag();
                entry.m_128359_("owner", e.getKey());
                entry.m_128365_("camp", e.getValue().save());
                list.add(entry);
            }
            tag.m_128365_("camps", list);
            return tag;
        }
    }

    // ---------------------------------------------------------------- selection / control

    /** Establish (or re-found) a camp at the player's feet. */
    public static void createCamp(ServerPlayer leader) {
        // Re-founding replaces the owner's old record outright. Blocks placed for the old camp are
        // no longer tracked, so unsettle will not reclaim them.
        CampData data = CampData.get(leader.m_284548_());
        Camp camp = new Camp();
        camp.dimension = leader.m_9236_().m_46472_().m_135782_().toString();
        camp.center = leader.m_20183_();
        // The owner key is the UUID string; ownerOnline parses it back.
        data.camps.put(leader.m_20148_().toString(), camp);
        data.m_77762_();
        leader.m_213846_(Component.m_237113_("Empire order: Settle - making camp here."));
    }

    /** Release from settling; already-built structures stand. */
    public static void stop(VillagerEntityMCA unit) {
        CompoundTag t = unit.getPersistentData();
        if (!t.m_128471_(SETTLING)) return;
        t.m_128473_(SETTLING);
        t.m_128473_(TASK);
        t.m_128473_(TASK_POS);
        t.m_128473_(TASK_ENTITY);
        t.m_128473_(NEXT_ACT);
        t.m_128473_(CHOP_PROGRESS);
        t.m_128473_(FALLING);
        t.m_128473_(FALL_INDEX);
        t.m_128473_(FALL_LOG);
        t.m_128473_(MOD_WAIT);
        t.m_128473_(MOD_LOGS);
        t.m_128473_(MOD_WAIT_TRIES);
        if (unit.m_9236_() instanceof ServerLevel level) {
            // Every VillagerEntityMCA is cast to DragonRaceHolder; a unit that is not one throws
            // here.
            Camp camp = CampData.get(level).camps.get(((DragonRaceHolder) unit).dragonMca$getEmpireOwner());
            if (camp != null && unit.m_20148_().equals(camp.builder)) camp.builder = null;
        }
    }

    /** Dismantle the camp and reclaim every placed block into planks and wool for the force. */
    public static void unsettle(ServerPlayer leader) {
        ServerLevel level = leader.m_284548_();
        CampData data = CampData.get(level);
        String owner = leader.m_20148_().toString();
        Camp camp = data.camps.remove(owner);
        data.m_77762_();
        if (camp == null) {
            leader.m_213846_(Component.m_237113_("Your empire has no camp to pack up."));
            return;
        }
        // Tear down to storage: beds, campfire, table, chest and structure blocks turn back into materials.
        int planks = camp.planks;
        int wool = camp.wool;
        // The camp may lie in another dimension. If that level is not found, the blocks stay in
        // place but the stockpile is still handed out.
        ServerLevel campLevel = level.m_7654_().m_129880_(
                ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(camp.dimension)));
        if (campLevel != null) {
            for (long packed : camp.placed) {
                BlockPos pos = BlockPos.m_122022_(packed);
                BlockState state = campLevel.m_8055_(pos);
                if (state.m_60795_()) continue;
                if (state.m_60734_() instanceof BedBlock) {
                    // A bed is two blocks; only the head refunds, so each bed pays back its cost
                    // once. Fence posts and structure blocks fall to the 1-plank branch below.
                    if (state.m_61143_(BedBlock.f_49440_) == BedPart.HEAD) {
                        planks += BED_PLANKS;
                        wool += BED_WOOL;
                    }
                } else if (state.m_60713_(Blocks.f_50683_)) {
                    planks += CAMPFIRE_PLANKS;
                } else if (state.m_60713_(Blocks.f_50091_)) {
                    planks += TABLE_PLANKS;
                } else if (state.m_60713_(Blocks.f_50087_)) {
                    planks += CHEST_PLANKS;
                } else {
                    planks += 1;
                }
                // Dump a chest's contents before the block goes, so nothing stored there is lost.
                if (campLevel.m_7702_(pos) instanceof Container container) {
                    Containers.m_19002_(campLevel, pos, container);
                }
                // Flag 32 stops the removed block from dropping items, so the refund above is the
                // only return.
                campLevel.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | 16 | 32);
            }
        }
        // The force carries the camp home: each settling adult bears an even share.
        List<VillagerEntityMCA> force = new ArrayList<>();
        for (Entity e : level.m_8583_()) {
            if (e instanceof VillagerEntityMCA v && owner.equals(((DragonRaceHolder) v).dragonMca$getEmpireOwner())) {
                // Every unit of this owner loses its camp bed, settling or not.
                NpcHome.dropCampBed(v);
                if (v.getPersistentData().m_128471_(SETTLING) && !v.m_6162_()) force.add(v);
            }
        }
        if (force.isEmpty() && (planks > 0 || wool > 0)) {
            // No one left to carry it: give it to the leader, dropping what doesn't fit.
            giveTo(stack -> {
                if (!leader.m_150109_().m_36054_(stack)) leader.m_36176_(stack, false);
                return true;
            }, planks, wool);
        } else {
            for (int i = 0; i < force.size(); i++) {
                int n = force.size();
                // The remainder goes to the first carriers. For example, 10 planks over 3 carriers
                // gives 4, 3 and 3.
                final int myPlanks = planks / n + (i < planks % n ? 1 : 0);
                final int myWool = wool / n + (i < wool % n ? 1 : 0);
                VillagerEntityMCA carrier = force.get(i);
                giveTo(stack -> {
                    // Whatever does not fit the carrier's inventory is dropped at the carrier.
                    ItemStack rest = carrier.m_35311_().m_19173_(stack);
                    if (!rest.m_41619_()) carrier.m_19983_(rest);
                    return true;
                }, myPlanks, myWool);
            }
        }
        leader.m_213846_(Component.m_237113_("Empire order: Unsettle - camp packed up ("
                + planks + " planks, " + wool + " wool carried by "
                + Math.max(1, force.size()) + " unit(s))."));
    }

    /** Split planks and wool into stacks of at most 64 and hand each to {@code add}. */
    private static void giveTo(Predicate<ItemStack> add, int planks, int wool) {
        while (planks > 0) {
            int chunk = Math.min(64, planks);
            add.test(new ItemStack(Items.f_42647_, chunk));
            planks -= chunk;
        }
        while (wool > 0) {
            int chunk = Math.min(64, wool);
            add.test(new ItemStack(Items.f_41870_, chunk));
            wool -= chunk;
        }
    }

    /** Move the planks and wool a unit carries into the camp stockpile. */
    private static void depositCarried(VillagerEntityMCA unit, Camp camp, CampData data) {
        SimpleContainer inv = unit.m_35311_();
        boolean changed = false;
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            // Each item in a matching stack adds one to the stockpile, whatever its kind.
            if (stack.m_204117_(ItemTags.f_13168_)) {
                camp.planks += stack.m_41613_();
                inv.m_6836_(i, ItemStack.f_41583_);
                changed = true;
            } else if (stack.m_204117_(ItemTags.f_13167_)) {
                camp.wool += stack.m_41613_();
                inv.m_6836_(i, ItemStack.f_41583_);
                changed = true;
            }
        }
        if (changed) data.m_77762_();
    }

    // ---------------------------------------------------------------- tick

    /** Run one settle step for this unit. */
    public static void tick(VillagerEntityMCA unit, ServerLevel level, String owner) {
        // A unit fighting a live target does no camp work.
        LivingEntity target = unit.m_5448_();
        if (target != null && target.m_6084_()) return;
        if (unit.m_5803_() || level.m_46462_()) return; // no work while asleep or at night
        CampData data = CampData.get(level);
        Camp camp = data.camps.get(owner);
        // A camp in another dimension is ignored; the unit just stops its current path.
        if (camp == null || !camp.dimension.equals(level.m_46472_().m_135782_().toString())) {
            unit.m_21573_().m_26573_();
            return;
        }
        // More than 48 blocks from camp: travel there by flight, or fall back to a plain pathfind.
        double d2 = unit.m_20275_(camp.center.m_123341_() + 0.5, camp.center.m_123342_(), camp.center.m_123343_() + 0.5);
        // This compares squared distances: 48 blocks becomes 2304.
        if (d2 > 48 * 48) {
            if (!NpcFlight.travelTo(unit, camp.center.m_123341_() + 0.5, camp.center.m_123342_(),
                    camp.center.m_123343_() + 0.5)) {
                // The path is re-issued only when navigation is done or every 20 ticks, not on
                // every tick.
                if (unit.m_21573_().m_26571_() || unit.f_19797_ % 20 == 0) {
                    unit.m_21573_().m_26519_(camp.center.m_123341_() + 0.5, camp.center.m_123342_(),
                            camp.center.m_123343_() + 0.5, 1.2);
                }
            }
            return;
        }

        // Every 100 ticks, carried planks and wool go into the camp stockpile.
        if (unit.f_19797_ % 100 == 0) depositCarried(unit, camp, data);

        CompoundTag t = unit.getPersistentData();
        String task = t.m_128461_(TASK);
        // The decided task is stored even when it is IDLE, so a unit keeps its job across ticks
        // and reloads until finish() clears it.
        if (task.isEmpty()) {
            if (unit.f_19797_ % 20 != 0) return; // decide a new task at most every 20 ticks
            task = decide(unit, level, camp, owner);
            t.m_128359_(TASK, task);
        }
        switch (task) {
            case "BUILD" -> tickBuild(unit, level, camp, data, owner);
            case "CHOP" -> tickChop(unit, level, camp, data);
            case "SHEAR" -> tickShear(unit, level, camp, data);
            case "IDLE" -> tickIdle(unit, camp);
            default -> { }
        }
    }

    private static String decide(VillagerEntityMCA unit, ServerLevel level, Camp camp, String owner) {
        long time = level.m_46467_();
        // Only settling units of this owner within 64 blocks of the centre count as settlers.
        int settlers = level.m_6443_(VillagerEntityMCA.class,
                new AABB(camp.center).m_82400_(64),
                v -> owner.equals(((DragonRaceHolder) v).dragonMca$getEmpireOwner())
                        && v.getPersistentData().m_128471_(SETTLING)).size();
        // Once bedsFull is set, the settler count stays frozen at the number of beds, so newcomers
        // do not trigger new bed builds.
        if (!camp.bedsFull) camp.settlers = settlers;
        int bedsNeeded = Math.max(0, camp.settlers - camp.beds);
        // What is left of the structures to build, and how many beds they contain.
        int structureLeft = 0;
        int structureBeds = 0;
        List<CampStructures.Template> tpls = CampStructures.all(level);
        for (int ti = camp.structIndex; ti < tpls.size(); ti++) {
            List<CampStructures.Entry> bl = tpls.get(ti).blocks();
            for (int i = ti == camp.structIndex ? camp.structStep : 0; i < bl.size(); i++) {
                BlockState s = bl.get(i).state();
                if (!s.m_60795_()) {
                    structureLeft++;
                    if (s.m_60734_() instanceof BedBlock
                            && s.m_61143_(BedBlock.f_49440_) == BedPart.HEAD) {
                        structureBeds++;
                    }
                }
            }
        }
        // Each missing bed is charged 5 planks, BED_PLANKS plus BUNK_FRAME_PLANKS, although only
        // every second (upper) bed pays the frame. For example, with no fixtures, 10 structure
        // blocks left and 2 beds missing, the need is 10 + 8 + 4 + 8 + 10 = 40.
        int planksNeeded = structureLeft + (camp.campfire ? 0 : CAMPFIRE_PLANKS)
                + (camp.table ? 0 : TABLE_PLANKS) + (camp.chest ? 0 : CHEST_PLANKS) + bedsNeeded * 5;
        // The structure's own bed heads need wool too. For example, 2 missing beds plus 1 bed head
        // left in the templates needs 3 x 3 = 9 wool.
        int woolNeeded = (bedsNeeded + structureBeds) * BED_WOOL;

        // One builder at a time; the claim lapses after builderUntil.
        boolean builderFree = camp.builder == null || camp.builder.equals(unit.m_20148_())
                || time > camp.builderUntil;
        // The builder claim lasts 600 ticks, and tickStructure keeps renewing it while a structure
        // is in progress.
        if (builderFree && nextBuild(level, camp) != null && canAfford(level, camp)) {
            camp.builder = unit.m_20148_();
            camp.builderUntil = time + 600;
            return "BUILD";
        }
        if (camp.wool < woolNeeded) {
            Sheep sheep = findSheep(level, camp, unit);
            if (sheep != null) {
                unit.getPersistentData().m_128405_(TASK_ENTITY, sheep.m_19879_());
                return "SHEAR";
            }
            // The warning goes out at most once every 2400 ticks per camp, and only if the owner
            // is online.
            if (time - camp.lastWoolWarning > 2400) {
                camp.lastWoolWarning = time;
                ServerPlayer leader = ownerOnline(level, owner);
                if (leader != null) {
                    leader.m_213846_(Component.m_237113_(
                            "Your camp needs wool for beds, but there are no sheep within 32 blocks."));
                }
            }
        }
        // While wool is short, chopping goes on until 8 planks beyond the need, so a unit with no
        // sheep in reach still gathers something useful.
        if (camp.planks < planksNeeded || (camp.wool < woolNeeded && camp.planks < planksNeeded + 8)) {
            BlockPos log = claimTree(level, camp, unit);
            if (log != null) {
                unit.getPersistentData().m_128356_(TASK_POS, log.m_121878_());
                return "CHOP";
            }
        }
        return "IDLE";
    }

    // ---------------------------------------------------------------- building

    private enum Build { CAMPFIRE, STRUCTURE, BED, TABLE, CHEST }

    /**
     * The order is fixed: campfire, then every structure template in turn, then beds, table and
     * chest. A later fixture never starts while an earlier one is unbuilt.
     */
    private static Build nextBuild(ServerLevel level, Camp camp) {
        if (!camp.campfire) return Build.CAMPFIRE;
        if (camp.structIndex < CampStructures.all(level).size()) return Build.STRUCTURE;
        if (camp.beds < camp.settlers) return Build.BED;
        if (!camp.table) return Build.TABLE;
        if (!camp.chest) return Build.CHEST;
        return null;
    }

    private static boolean canAfford(ServerLevel level, Camp camp) {
        Build next = nextBuild(level, camp);
        if (next == null) return false;
        return switch (next) {
            // Each build waits until the stockpile covers its cost.
            case CAMPFIRE -> camp.planks >= CAMPFIRE_PLANKS;
            // Each structure block costs one plank. A bed-head entry also needs BED_WOOL, because
            // placing it counts a bed.
            case STRUCTURE -> camp.planks >= 1 && (!nextIsBedHead(level, camp) || camp.wool >= BED_WOOL);
            // A bed going on top of an open lower bunk also pays for the two fence posts.
            case BED -> camp.wool >= BED_WOOL && camp.planks >= BED_PLANKS + (camp.lastBunk != null ? BUNK_FRAME_PLANKS : 0);
            case TABLE -> camp.planks >= TABLE_PLANKS;
            case CHEST -> camp.planks >= CHEST_PLANKS;
        };
    }

    private static boolean nextIsBedHead(ServerLevel level, Camp camp) {
        List<CampStructures.Template> tpls = CampStructures.all(level);
        if (camp.structIndex >= tpls.size()) return false;
        List<CampStructures.Entry> bl = tpls.get(camp.structIndex).blocks();
        if (camp.structStep >= bl.size()) return false;
        BlockState s = bl.get(camp.structStep).state();
        return s.m_60734_() instanceof BedBlock
                && s.m_61143_(BedBlock.f_49440_) == BedPart.HEAD;
    }

    /**
     * Where the next camp structure stands: structures sit on the diagonals around the
     * camp centre, and every further group of four is set further out.
     */
    private static BlockPos plotOrigin(ServerLevel level, Camp camp, CampStructures.Template tpl, int index) {
        // Indices 0 to 3 sit at 45, 135, 225 and 315 degrees. Each further group of four moves out
        // by the current template's larger side plus 3. For a 7 x 5 template, index 0 sits at
        // radius 6 + 3 = 9 and index 4 at 9 + 10 = 19.
        double theta = (Math.PI / 2) * index + Math.PI / 4;
        int radius = 6 + Math.max(tpl.sizeX(), tpl.sizeZ()) / 2
                + (index / 4) * (Math.max(tpl.sizeX(), tpl.sizeZ()) + 3);
        int cx = camp.center.m_123341_() + (int) Math.round(Math.cos(theta) * radius);
        int cz = camp.center.m_123343_() + (int) Math.round(Math.sin(theta) * radius);
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cx, cz);
        // The origin is the template's corner, offset so the template is centred on the chosen
        // column, at the height of the ground there.
        return new BlockPos(cx - tpl.sizeX() / 2, y, cz - tpl.sizeZ() / 2);
    }

    /** Natural blocks we may clear to make room for a structure. */
    private static boolean clearable(BlockState s) {
        return s.m_60795_() || s.m_247087_() || s.m_204336_(BlockTags.f_144274_) || s.m_204336_(BlockTags.f_13029_)
                || s.m_204336_(BlockTags.f_13061_) || s.m_204336_(BlockTags.f_13035_) || s.m_204336_(BlockTags.f_144279_)
                || s.m_60713_(Blocks.f_49994_) || s.m_204336_(BlockTags.f_13041_);
    }

    /** Place the current structure block by block, clearing what is in the way. */
    private static void tickStructure(VillagerEntityMCA unit, ServerLevel level, Camp camp,
                                      CampData data, String owner) {
        List<CampStructures.Template> tpls = CampStructures.all(level);
        CampStructures.Template tpl = tpls.get(camp.structIndex);
        if (camp.structOrigin == null) {
            camp.structOrigin = plotOrigin(level, camp, tpl, camp.structIndex);
            camp.structStep = 0;
            data.m_77762_();
        }
        // The claim is renewed on every step, so it lapses only 600 ticks after the builder stops
        // working on it.
        camp.builderUntil = level.m_46467_() + 600; // mid-project: hold the builder claim
        // Skip entries that are already in place, air over nothing clearable, or blocked by something we may not clear.
        while (camp.structStep < tpl.blocks().size()) {
            CampStructures.Entry e = tpl.blocks().get(camp.structStep);
            BlockPos pos = camp.structOrigin.m_121955_(e.pos());
            BlockState now = level.m_8055_(pos);
            // Already in place, or air where nothing clearable stands: skip.
            if (now.equals(e.state()) || (e.state().m_60795_() && (now.m_60795_() || !clearable(now)))) {
                camp.structStep++;
                continue;
            }
            if (e.state().m_60795_() || clearable(now)) break; // something to place or clear
            camp.structStep++; // blocked by something we may not clear: skip it
        }
        if (camp.structStep >= tpl.blocks().size()) {
            // Finished: report it and move on to the next plot.
            ServerPlayer leader = ownerOnline(level, owner);
            if (leader != null) {
                leader.m_213846_(Component.m_237113_("Camp: finished building " + shortName(tpl.id()) + "."));
            }
            camp.structIndex++;
            camp.structStep = 0;
            camp.structOrigin = null;
            data.m_77762_();
            finish(unit, camp);
            return;
        }
        CampStructures.Entry e = tpl.blocks().get(camp.structStep);
        BlockPos pos = camp.structOrigin.m_121955_(e.pos());
        if (!walkTo(unit, pos, 4.5)) return;
        unit.m_21563_().m_24946_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        CompoundTag t = unit.getPersistentData();
        long time = level.m_46467_();
        // NEXT_ACT is a game-time stamp kept in persistent data, so the pace of one block every 6
        // ticks survives a reload.
        if (time < t.m_128454_(NEXT_ACT)) return; // one block every 6 ticks
        t.m_128356_(NEXT_ACT, time + 6);
        unit.m_6674_(InteractionHand.MAIN_HAND);
        if (e.state().m_60795_()) {
            // Air in the template: break whatever stands there.
            level.m_46953_(pos, false, unit);
        } else {
            // Ground-level blocks: fill up to four replaceable blocks below with dirt.
            if (e.pos().m_123342_() == 0) {
                for (int d = 1; d <= 4; d++) {
                    BlockPos under = pos.m_6625_(d);
                    if (!level.m_8055_(under).m_247087_()) break;
                    // These dirt blocks are not recorded in placed, so unsettle leaves them
                    // standing.
                    level.m_7731_(under, Blocks.f_50493_.m_49966_(), 3);
                }
            }
            place(level, camp, pos, e.state());
            // Every template block costs one plank, whatever its material.
            camp.planks--;
            level.m_5594_(null, pos, e.state().m_60827_().m_56777_(),
                    SoundSource.BLOCKS, 1f, 1f);
            if (e.state().m_60734_() instanceof BedBlock
                    && e.state().m_61143_(BedBlock.f_49440_) == BedPart.HEAD) {
                camp.wool -= BED_WOOL;
                camp.beds++;
                giveBedToSomeone(level, camp, pos, owner);
            }
        }
        camp.structStep++;
        data.m_77762_();
        // Releasing the task when the next step is unaffordable lets the builder go gather, and
        // frees the builder claim for others.
        if (!canAfford(level, camp)) finish(unit, camp);
    }

    private static String shortName(String id) {
        String path = id.substring(id.indexOf(':') + 1);
        // For example, "mod:camps/small_tent.nbt" becomes "small tent".
        path = path.substring(path.lastIndexOf('/') + 1).replace(".nbt", "").replace('_', ' ');
        return path.isEmpty() ? "a building" : path;
    }

    private static final int BED_PLANKS = 3;
    private static final int BED_WOOL = 3;
    /** A bunk: two fence posts, two high. */
    private static final int BUNK_FRAME_PLANKS = 2;

    private static final int CAMPFIRE_PLANKS = 8;
    private static final int TABLE_PLANKS = 4;
    private static final int CHEST_PLANKS = 8;

    private static void markBuilt(Camp camp, Build build) {
        switch (build) {
            case CAMPFIRE -> camp.campfire = true;
            case TABLE -> camp.table = true;
            case CHEST -> camp.chest = true;
            default -> { }
        }
    }

    /** Build the next camp fixture (campfire, bed, table, chest), or hand over to the structure builder. */
    private static void tickBuild(VillagerEntityMCA unit, ServerLevel level, Camp camp, CampData data, String owner) {
        Build next = nextBuild(level, camp);
        if (next == null || !canAfford(level, camp)) {
            finish(unit, camp);
            return;
        }
        if (next == Build.STRUCTURE) {
            tickStructure(unit, level, camp, data, owner);
            return;
        }
        BlockPos spot = switch (next) {
            case CAMPFIRE -> ground(level, camp.center);
            case BED -> bedFoot(level, camp);
            // Table and chest stand beside the campfire.
            case TABLE -> ground(level, camp.center.m_7918_(2, 0, -2));
            case CHEST -> ground(level, camp.center.m_7918_(-2, 0, -2));
            default -> null;
        };
        // A null spot comes from ground() or from a full ring search.
        if (spot == null) {
            // No usable spot: count the fixture as done, and settle for the beds already built.
            if (next == Build.BED) { camp.settlers = camp.beds; camp.bedsFull = true; } else markBuilt(camp, next);
            data.m_77762_();
            finish(unit, camp);
            return;
        }
        if (!walkTo(unit, spot, 3)) return;
        unit.m_6674_(InteractionHand.MAIN_HAND);
        switch (next) {
            case CAMPFIRE -> {
                place(level, camp, spot, Blocks.f_50683_.m_49966_());
                camp.planks -= CAMPFIRE_PLANKS; camp.campfire = true;
            }
            case BED -> {
                BlockPos head = placeBed(level, camp, spot);
                giveBedToSomeone(level, camp, head, owner);
            }
            case TABLE -> { place(level, camp, spot, Blocks.f_50091_.m_49966_()); camp.planks -= TABLE_PLANKS; camp.table = true; }
            case CHEST -> { place(level, camp, spot, Blocks.f_50087_.m_49966_()); camp.planks -= CHEST_PLANKS; camp.chest = true; }
            default -> { }
        }
        level.m_5594_(null, spot, SoundEvents.f_12635_, SoundSource.BLOCKS, 1f, 1f);
        data.m_77762_();
        if (next == Build.BED && camp.beds >= camp.settlers) {
            ServerPlayer leader = ownerOnline(level, owner);
            if (leader != null) {
                leader.m_213846_(Component.m_237113_("Camp: beds for all " + camp.beds + " settlers."));
            }
        }
        finish(unit, camp);
    }

    /** The foot of the next bed: on top of an open bunk, or the next free slot on the rings. */
    private static BlockPos bedFoot(ServerLevel level, Camp camp) {
        // An open lower bunk: the next bed goes on top of it.
        if (camp.lastBunk != null) return camp.lastBunk.m_7494_();
        // Only the 60 slots from the cursor onward are tried. The cursor moves to the slot found
        // and moves past it only once its upper bunk is placed.
        for (int slot = camp.slotCursor; slot < camp.slotCursor + 60; slot++) {
            BlockPos foot = bedSlotFoot(level, camp.center, slot);
            // bedFacing accepts a null foot, so it is safe to call before the null test below.
            Direction facing = bedFacing(camp.center, foot);
            if (foot != null && bunkFits(level, foot, facing)) {
                camp.slotCursor = slot;
                return foot;
            }
        }
        return null;
    }

    /** The foot of ring slot number {@code slot}: rings grow outward and hold 6 beds more per lap. */
    private static BlockPos bedSlotFoot(ServerLevel level, BlockPos center, int slot) {
        // Rings hold 10, 16, 22 ... slots. For example, slot 12 falls in ring 1 as its 3rd entry
        // (in = 2) with cap 16, at radius 8.5 and 45 degrees.
        int ring = 0;
        int in = slot;
        int cap = 10;
        while (in >= cap) {
            in -= cap;
            ring++;
            cap = 10 + ring * 6;
        }
        double radius = 5 + ring * 3.5;
        double theta = Math.PI * 2 * in / cap;
        BlockPos column = center.m_7918_((int) Math.round(Math.cos(theta) * radius), 0,
                (int) Math.round(Math.sin(theta) * radius));
        return ground(level, column);
    }

    private static Direction bedFacing(BlockPos center, BlockPos foot) {
        if (foot == null) return Direction.NORTH;
        // The nearest axis direction from the foot toward the centre, so the head end points at
        // the camp.
        return Direction.m_122372_(center.m_123341_() - foot.m_123341_(), 0,
                center.m_123343_() - foot.m_123343_());
    }

    /** A bunk needs open, dry space around it, solid ground under both halves and no danger. */
    private static boolean bunkFits(ServerLevel level, BlockPos foot, Direction facing) {
        // These cover the two bed blocks, the space above them for an upper bunk, and one block
        // beyond each end, where the bunk's fence posts go. All must be replaceable and free of
        // fluid.
        BlockPos head = foot.m_121945_(facing);
        for (BlockPos p : new BlockPos[]{foot, head, foot.m_7494_(), head.m_7494_(),
                foot.m_121945_(facing.m_122424_()), head.m_121945_(facing)}) {
            if (!level.m_8055_(p).m_247087_() || !level.m_6425_(p).m_76178_()) return false;
        }
        return level.m_8055_(foot.m_7495_()).m_60783_(level, foot.m_7495_(), Direction.UP)
                && level.m_8055_(head.m_7495_()).m_60783_(level, head.m_7495_(), Direction.UP)
                && !NpcSafety.isDangerous(level, foot);
    }

    /** Place a bed (lower or upper bunk) and return its head position. */
    private static BlockPos placeBed(ServerLevel level, Camp camp, BlockPos foot) {
        boolean upper = camp.lastBunk != null;
        BlockPos lowerFoot = upper ? camp.lastBunk : foot;
        // The facing comes from the lower bed, so an upper bunk always lines up with the one below
        // it.
        Direction facing = bedFacing(camp.center, lowerFoot);
        BlockPos head = foot.m_121945_(facing);
        Block bed = BuiltInRegistries.f_256975_.m_7745_(
                new ResourceLocation("minecraft", BED_COLORS[camp.beds % BED_COLORS.length] + "_bed"));
        if (!(bed instanceof BedBlock)) bed = Blocks.f_50028_;
        place(level, camp, foot, bed.m_49966_()
                .m_61124_(BedBlock.f_54117_, facing)
                .m_61124_(BedBlock.f_49440_, BedPart.FOOT));
        place(level, camp, head, bed.m_49966_()
                .m_61124_(BedBlock.f_54117_, facing)
                .m_61124_(BedBlock.f_49440_, BedPart.HEAD));
        camp.wool -= BED_WOOL;
        camp.planks -= BED_PLANKS;
        if (upper) {
            // Upper bunk: two-high fence posts at both ends of the lower bed.
            BlockState fence = Blocks.f_50132_.m_49966_();
            for (BlockPos post : new BlockPos[]{
                    lowerFoot.m_121945_(facing.m_122424_()),
                    lowerFoot.m_5484_(facing, 2)}) {
                if (level.m_8055_(post).m_247087_()) place(level, camp, post, fence);
                if (level.m_8055_(post.m_7494_()).m_247087_()) {
                    place(level, camp, post.m_7494_(), fence);
                }
            }
            // The frame is charged in full even when some posts were skipped because their spot
            // was occupied.
            camp.planks -= BUNK_FRAME_PLANKS;
            // Both bunks now stand on this slot. Without this step, bedFoot would find the same
            // slot again, and bunkFits would reject it.
            camp.slotCursor++; // this slot is full; move on to the next
            camp.lastBunk = null;
        } else {
            camp.lastBunk = foot;
        }
        camp.beds++;
        return head;
    }

    private static final String[] BED_COLORS = {"red", "blue", "green", "yellow", "white", "orange", "purple", "cyan"};

    private static void place(ServerLevel level, Camp camp, BlockPos pos, BlockState state) {
        // Every block placed through this method is recorded, so unsettle can refund and remove
        // it.
        level.m_7731_(pos, state, 3);
        camp.placed.add(pos.m_121878_());
    }

    /** Assign the bed to the first settler of this empire near the camp who has no camp bed yet. */
    private static void giveBedToSomeone(ServerLevel level, Camp camp, BlockPos head, String owner) {
        Iterator<VillagerEntityMCA> homeless = level.m_6443_(VillagerEntityMCA.class,
                new AABB(camp.center).m_82400_(64),
                v -> owner.equals(((DragonRaceHolder) v).dragonMca$getEmpireOwner())
                        && v.getPersistentData().m_128471_(SETTLING) && !NpcHome.hasCampBed(v)).iterator();
        if (homeless.hasNext()) {
            NpcHome.assignBed(homeless.next(), level, head);
        }
    }

    // ---------------------------------------------------------------- wood

    private static void tickChop(VillagerEntityMCA unit, ServerLevel level, Camp camp, CampData data) {
        CompoundTag t = unit.getPersistentData();
        BlockPos base = BlockPos.m_122022_(t.m_128454_(TASK_POS));

        if (t.m_128441_(MOD_WAIT)) {
            tickModChop(unit, level, camp, data, base);
            return;
        }
        // The trunk is gone before felling started: drop the job.
        if (!t.m_128441_(FALLING) && !level.m_8055_(base).m_204336_(BlockTags.f_13106_)) {
            t.m_128473_(CHOP_PROGRESS);
            camp.claims.remove(base);
            finish(unit, camp);
            return;
        }
        // During felling the unit keeps working from wherever it stands; the walk is needed only
        // before the first cut.
        if (!t.m_128441_(FALLING) && !walkTo(unit, base, 3)) return;
        unit.m_21563_().m_24946_(base.m_123341_() + 0.5, base.m_123342_() + 1, base.m_123343_() + 0.5);
        long time = level.m_46467_();

        if (t.m_128441_(FALLING)) {
            // Felling: break up to three blocks per call, logs first, then leaves.
            long[] falling = t.m_128467_(FALLING);
            int index = t.m_128451_(FALL_INDEX);
            // At most three blocks per call, logs first because they were queued first. FALL_INDEX
            // persists, so a reload resumes where the felling stopped.
            for (int n = 0; n < 3 && index < falling.length; n++, index++) {
                BlockPos p = BlockPos.m_122022_(falling[index]);
                BlockState s = level.m_8055_(p);
                if (s.m_204336_(BlockTags.f_13106_)) {
                    // Each log broken here adds 4 planks, the same rate collectWood pays for a
                    // dropped log.
                    level.m_46953_(p, false, unit); // no drops; the wood goes straight to the stockpile
                    camp.planks += 4;
                } else if (s.m_60734_() instanceof LeavesBlock && !s.m_61143_(LeavesBlock.f_54419_)) {
                    level.m_46953_(p, false, unit);
                }
            }
            t.m_128405_(FALL_INDEX, index);
            data.m_77762_();
            if (index >= falling.length) {
                if (t.m_128441_(FALL_LOG)) {
                    replant(level, base, BuiltInRegistries.f_256975_.m_7745_(
                            new ResourceLocation(t.m_128461_(FALL_LOG))).m_49966_());
                }
                t.m_128473_(FALLING);
                t.m_128473_(FALL_INDEX);
                t.m_128473_(FALL_LOG);
                t.m_128473_(CHOP_PROGRESS);
                camp.knownLogs.remove(base);
                camp.claims.remove(base);
                finish(unit, camp);
            }
            return;
        }

        // Chop the trunk at the base; the whole tree goes once it's down.
        List<BlockPos> logs = naturalTree(level, base);
        if (logs.isEmpty()) {
            camp.knownLogs.remove(base);
            camp.claims.remove(base);
            finish(unit, camp);
            return;
        }
        // Strength shortens the chop. Strength 0 gives 70 ticks, 40 gives 50, and 80 or more gives
        // the floor of 30.
        int chopTime = Math.max(30, 70 - NpcTraining.str(unit) / 2);
        int progress = t.m_128451_(CHOP_PROGRESS) + 1;
        t.m_128405_(CHOP_PROGRESS, progress);
        // The crack stage runs 0 to 9. For example, with chopTime 70 and progress 35, it shows
        // stage 5.
        level.m_6801_(unit.m_19879_(), base, Math.min(9, progress * 10 / chopTime));
        // The swing, animation and sound play on the first tick and then every 8th.
        if (progress % 8 == 1) {
            unit.m_6674_(InteractionHand.MAIN_HAND);
            DragonRaceHolder dm = (DragonRaceHolder) unit;
            dm.dragonMca$setCombatAnimation(unit.m_217043_().m_188499_()
                    ? "combat.one_handed_slam" : "combat.two_handed_slash_vertical_right");
            dm.dragonMca$setCombatAnimationTicks(10);
            BlockState trunk = level.m_8055_(base);
            level.m_5594_(null, base, trunk.m_60827_().m_56778_(),
                    SoundSource.BLOCKS, 1f, 0.8f);
        }
        if (progress < chopTime) return;
        // -1 clears the crack overlay before the trunk is broken.
        level.m_6801_(unit.m_19879_(), base, -1);
        // This snapshot is taken before the trunk is broken. tickModChop compares it with what
        // still stands afterwards to judge what a tree-felling mod took.
        t.m_128388_(MOD_LOGS, logs.stream().mapToLong(BlockPos::m_121878_).toArray());
        // The log type has to be read now, while the trunk is still there, because the sapling
        // chosen in replant depends on it.
        t.m_128359_(FALL_LOG,
                BuiltInRegistries.f_256975_
                        .m_7981_(level.m_8055_(base).m_60734_()).toString());
        if (fakePlayerChop(level, unit, base)) {
            t.m_128356_(MOD_WAIT, time + 40); // give a tree-felling mod time to act
            t.m_128405_(CHOP_PROGRESS, chopTime / 2);
            return;
        }
        startOwnFelling(unit, level, base, logs);
    }

    /**
     * Break the trunk as a fake player holding an iron axe, so tree-felling mods can react
     * to the break. Returns false if that throws.
     */
    private static boolean fakePlayerChop(ServerLevel level, VillagerEntityMCA unit, BlockPos base) {
        try {
            FakePlayer chopper = FakePlayerFactory.get(level, CHOPPER);
            chopper.m_6034_(unit.m_20185_(), unit.m_20186_(), unit.m_20189_());
            // The axe is put in the fake player's hand only for the break and emptied right after.
            chopper.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42386_));
            chopper.f_8941_.m_9280_(base);
            chopper.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * After a fake-player chop: collect the wood that drops nearby, and once the wait is over
     * either finish (tree gone), fell the rest ourselves, or keep waiting up to 12 checks.
     */
    private static void tickModChop(VillagerEntityMCA unit, ServerLevel level, Camp camp,
                                    CampData data, BlockPos base) {
        CompoundTag t = unit.getPersistentData();
        // Dropped wood is gathered on every tick of the wait, before the wait ends as well.
        collectWood(level, unit, base, camp, data);
        long time = level.m_46467_();
        if (time < t.m_128454_(MOD_WAIT)) return;
        List<BlockPos> original = new ArrayList<>();
        for (long l : t.m_128467_(MOD_LOGS)) original.add(BlockPos.m_122022_(l));
        List<BlockPos> remaining = new ArrayList<>();
        for (BlockPos p : original) {
            if (level.m_8055_(p).m_204336_(BlockTags.f_13106_)) remaining.add(p);
        }
        // Clearing MOD_WAIT sends the next tick back through the normal chop path: a trunk still
        // standing is hacked again from half progress, since CHOP_PROGRESS was left at chopTime /
        // 2, and broken as the fake player once more. MOD_WAIT_TRIES therefore counts those
        // repeated chops.
        t.m_128473_(MOD_WAIT);
        if (remaining.isEmpty()) {
            collectWood(level, unit, base, camp, data);
            replant(level, base, BuiltInRegistries.f_256975_.m_7745_(
                    new ResourceLocation(t.m_128461_(FALL_LOG))).m_49966_());
            t.m_128473_(MOD_LOGS);
            t.m_128473_(MOD_WAIT_TRIES);
            t.m_128473_(FALL_LOG);
            t.m_128473_(CHOP_PROGRESS);
            camp.knownLogs.remove(base);
            camp.claims.remove(base);
            finish(unit, camp);
        } else if (remaining.contains(base) || remaining.size() == original.size()) {
            // Nothing or not the trunk was taken: after 12 checks, fell it ourselves.
            int tries = t.m_128451_(MOD_WAIT_TRIES) + 1;
            t.m_128405_(MOD_WAIT_TRIES, tries);
            if (tries >= 12) {
                startOwnFelling(unit, level, base, remaining);
            }
        } else {
            // Some logs went, but not all of them: the unit fells the rest itself and keeps the
            // stored FALL_LOG for replanting.
            startOwnFelling(unit, level, base, remaining);
        }
    }

    /** Turn logs and planks lying near the tree into camp planks. */
    private static void collectWood(ServerLevel level, VillagerEntityMCA unit, BlockPos base,
                                    Camp camp, CampData data) {
        for (ItemEntity item : level.m_6443_(
                ItemEntity.class,
                new AABB(base).m_82377_(10, 16, 10), i -> i.m_6084_())) {
            ItemStack stack = item.m_32055_();
            // A log item counts as 4 planks and a plank item as 1.
            int planks = stack.m_204117_(ItemTags.f_13182_) ? stack.m_41613_() * 4
                    : stack.m_204117_(ItemTags.f_13168_) ? stack.m_41613_() : 0;
            if (planks == 0) continue;
            camp.planks += planks;
            item.m_146870_();
            data.m_77762_();
        }
    }

    private static void startOwnFelling(VillagerEntityMCA unit, ServerLevel level, BlockPos base, List<BlockPos> logs) {
        CompoundTag t = unit.getPersistentData();
        t.m_128473_(MOD_LOGS);
        t.m_128473_(MOD_WAIT_TRIES);
        level.m_5594_(null, base, SoundEvents.f_12630_, SoundSource.BLOCKS, 1.2f, 0.6f);
        // The logs go first, then the natural leaves around them, bottom-up.
        List<BlockPos> falling = new ArrayList<>(logs);
        Set<BlockPos> leaves = new HashSet<>();
        for (BlockPos log : logs) {
            // betweenClosed hands out one reused mutable position, which is why every hit is
            // stored through an immutable copy.
            for (BlockPos n : BlockPos.m_121940_(log.m_7918_(-3, -1, -3), log.m_7918_(3, 3, 3))) {
                BlockState s = level.m_8055_(n);
                if (s.m_60734_() instanceof LeavesBlock && !s.m_61143_(LeavesBlock.f_54419_)) {
                    leaves.add(n.m_7949_());
                }
            }
        }
        List<BlockPos> leafList = new ArrayList<>(leaves);
        leafList.sort((a, b) -> Integer.compare(a.m_123342_(), b.m_123342_()));
        falling.addAll(leafList);
        t.m_128388_(FALLING, falling.stream().mapToLong(BlockPos::m_121878_).toArray());
        t.m_128405_(FALL_INDEX, 0);
        // FALL_LOG is written only when it is missing and the trunk is still there to read it
        // from.
        if (!t.m_128441_(FALL_LOG) && level.m_8055_(base).m_204336_(BlockTags.f_13106_)) {
            t.m_128359_(FALL_LOG, BuiltInRegistries.f_256975_
                    .m_7981_(level.m_8055_(base).m_60734_()).toString());
        }
    }

    /**
     * One natural tree from its trunk: logs connected sideways and upward within 6 blocks
     * of the base, at most 96, sorted bottom-up. Empty when fewer than three natural
     * leaves touch them, so built log structures are left alone.
     */
    private static List<BlockPos> naturalTree(ServerLevel level, BlockPos base) {
        List<BlockPos> logs = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(base);
        seen.add(base);
        int naturalLeaves = 0;
        // The 96 cap counts logs as they are taken from the queue. Leaves around logs still queued
        // when the cap hits are never counted.
        while (!queue.isEmpty() && logs.size() < 96) {
            BlockPos p = queue.poll();
            logs.add(p);
            for (int dx = -1; dx <= 1; dx++) {
                // dy never goes below 0, so the search only spreads sideways and upward; logs
                // under the base are never part of the tree.
                for (int dy = 0; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        BlockPos n = p.m_7918_(dx, dy, dz);
                        // A position is marked seen before the range test, so anything outside the
                        // 6-block square is rejected once and never looked up again.
                        if (!seen.add(n) || Math.abs(n.m_123341_() - base.m_123341_()) > 6
                                || Math.abs(n.m_123343_() - base.m_123343_()) > 6) {
                            continue;
                        }
                        BlockState s = level.m_8055_(n);
                        if (s.m_204336_(BlockTags.f_13106_)) queue.add(n);
                        else if (s.m_60734_() instanceof LeavesBlock && !s.m_61143_(LeavesBlock.f_54419_)) {
                            naturalLeaves++;
                        }
                    }
                }
            }
        }
        // With fewer than three natural leaves touching it, the logs are treated as built, not
        // grown, and the job is dropped.
        if (naturalLeaves < 3) return List.of();
        logs.sort((a, b) -> Integer.compare(a.m_123342_(), b.m_123342_()));
        return logs;
    }

    /** Put the matching sapling back where the tree stood, if the soil below allows it. */
    private static void replant(ServerLevel level, BlockPos base, BlockState log) {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(log.m_60734_());
        // For example, "stripped_birch_log" becomes "birch_sapling" and "spruce_wood" becomes
        // "spruce_sapling"; mangrove maps to its propagule.
        String path = id.m_135815_().replace("stripped_", "");
        String saplingPath = path.startsWith("mangrove") ? "mangrove_propagule"
                : path.replace("_log", "_sapling").replace("_wood", "_sapling");
        Block sapling = BuiltInRegistries.f_256975_.m_7745_(
                new ResourceLocation(id.m_135827_(), saplingPath));
        // An unknown id resolves to air here, and then nothing is planted.
        if (sapling == Blocks.f_50016_) return;
        BlockPos ground = base;
        // The search descends through air, down to the level's minimum height.
        while (ground.m_123342_() > level.m_141937_() && level.m_8055_(ground.m_7495_()).m_60795_()) {
            ground = ground.m_7495_();
        }
        // A sapling goes only onto air, over a block in that tag.
        if (level.m_8055_(ground).m_60795_() && level.m_8055_(ground.m_7495_()).m_204336_(BlockTags.f_144274_)) {
            level.m_7731_(ground, sapling.m_49966_(), 3);
        }
    }

    /** Take the nearest log not already claimed by another chopper. */
    private static BlockPos claimTree(ServerLevel level, Camp camp, VillagerEntityMCA unit) {
        long time = level.m_46467_();
        if (time - camp.logScanTime > 600) {
            camp.logScanTime = time;
            camp.knownLogs.clear();
            // Scan each column within 32 blocks of the camp, down to 16 blocks below its top,
            // for the bottom log of the first trunk found.
            for (int dx = -32; dx <= 32; dx++) {
                for (int dz = -32; dz <= 32; dz++) {
                    int x = camp.center.m_123341_() + dx;
                    int z = camp.center.m_123343_() + dz;
                    int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
                    BlockPos found = null;
                    for (int y = top; y > top - 16; y--) {
                        BlockPos p = new BlockPos(x, y, z);
                        if (level.m_8055_(p).m_204336_(BlockTags.f_13106_)) {
                            found = p; // keep descending: we want this column's foot
                        } else if (found != null) {
                            break; // crossed out of the trunk; found is the base
                        }
                    }
                    // If the log run continues more than 16 blocks below the column top, the block
                    // under found is still a log, and the column is skipped rather than given a
                    // base that is not its foot.
                    if (found != null && !level.m_8055_(found.m_7495_()).m_204336_(BlockTags.f_13106_)) {
                        camp.knownLogs.add(found);
                    }
                }
            }
        }
        // Claims expire after 1200 ticks.
        camp.claims.entrySet().removeIf(e -> time - e.getValue() > 1200);
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (BlockPos log : camp.knownLogs) {
            if (camp.claims.containsKey(log)) continue;
            double dist = unit.m_20275_(log.m_123341_() + 0.5, log.m_123342_(), log.m_123343_() + 0.5);
            if (dist < bestDist) {
                bestDist = dist;
                best = log;
            }
        }
        if (best != null) camp.claims.put(best, time);
        return best;
    }

    // ---------------------------------------------------------------- wool

    private static Sheep findSheep(ServerLevel level, Camp camp, VillagerEntityMCA unit) {
        Sheep best = null;
        double bestDist = Double.MAX_VALUE;
        for (Sheep s : level.m_6443_(Sheep.class, new AABB(camp.center).m_82400_(32),
                s2 -> s2.m_6084_() && s2.m_6220_())) {
            double dist = unit.m_20280_(s);
            if (dist < bestDist) {
                bestDist = dist;
                best = s;
            }
        }
        return best;
    }

    private static void tickShear(VillagerEntityMCA unit, ServerLevel level, Camp camp, CampData data) {
        // TASK_ENTITY holds the runtime entity id, not a UUID. After a reload the lookup can miss
        // or find another entity; anything that is not a live, shearable sheep just ends the job.
        Entity e = level.m_6815_(unit.getPersistentData().m_128451_(TASK_ENTITY));
        if (!(e instanceof Sheep sheep) || !sheep.m_6084_() || !sheep.m_6220_()) {
            finish(unit, camp);
            return;
        }
        // 6.25 is 2.5 squared: the unit shears within 2.5 blocks.
        if (unit.m_20280_(sheep) > 6.25) {
            if (unit.m_21573_().m_26571_() || unit.f_19797_ % 10 == 0) {
                unit.m_21573_().m_5624_(sheep, 1.1);
            }
            return;
        }
        unit.m_21573_().m_26573_();
        unit.m_6674_(InteractionHand.MAIN_HAND);
        sheep.m_29878_(true);
        level.m_6269_(null, sheep, SoundEvents.f_12344_, SoundSource.NEUTRAL, 1f, 1f);
        // The sheep drops nothing; the wool goes straight to the stockpile, 1 to 3 per shearing.
        camp.wool += 1 + unit.m_217043_().m_188503_(3);
        data.m_77762_();
        finish(unit, camp);
    }

    // ---------------------------------------------------------------- idle

    private static void tickIdle(VillagerEntityMCA unit, Camp camp) {
        // Nothing to do: stroll around the camp centre rather than freeze in place.
        if (unit.f_19797_ % 200 == 0) {
            // The task is cleared at a multiple of 200, which is also a multiple of 20, so the
            // unit next decides on its following 20-tick boundary.
            finish(unit, camp);
            // The stroll target lies within 4 blocks of the centre on each axis.
            int dx = unit.m_217043_().m_188503_(9) - 4;
            int dz = unit.m_217043_().m_188503_(9) - 4;
            unit.m_21573_().m_26519_(camp.center.m_123341_() + dx + 0.5, camp.center.m_123342_(),
                    camp.center.m_123343_() + dz + 0.5, 0.7);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Walk toward a position, re-issuing the order so a lost path is retried. */
    private static boolean walkTo(VillagerEntityMCA unit, BlockPos pos, double reach) {
        double dist = unit.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        // reach is in blocks and is squared for the test against squared distance.
        if (dist <= reach * reach) {
            unit.m_21573_().m_26573_();
            return true;
        }
        if (unit.m_21573_().m_26571_() || unit.f_19797_ % 20 == 0) {
            unit.m_21573_().m_26519_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 1.0);
        }
        return false;
    }

    private static void finish(VillagerEntityMCA unit, Camp camp) {
        unit.getPersistentData().m_128473_(TASK);
        // Only the current holder releases the builder claim; other units leave it alone.
        if (unit.m_20148_().equals(camp.builder)) camp.builder = null;
    }

    /** A buildable foot of ground at this column, or null where nothing should be erected. */
    private static BlockPos ground(ServerLevel level, BlockPos column) {
        // The heightmap gives the first free block above the ground, ignoring leaves. It counts
        // only when that block is replaceable and not dangerous.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column.m_123341_(), column.m_123343_());
        BlockPos p = new BlockPos(column.m_123341_(), y, column.m_123343_());
        return level.m_8055_(p).m_247087_() && !NpcSafety.isDangerous(level, p) ? p : null;
    }

    private static ServerPlayer ownerOnline(ServerLevel level, String owner) {
        try {
            // A player who is not online gives null.
            return level.m_7654_().m_6846_().m_11259_(UUID.fromString(owner));
        } catch (IllegalArgumentException e) {
            return null; // owner id is not a UUID
        }
    }
}
