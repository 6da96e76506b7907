/*
 * Supplies building templates for camps, read once per server from the structure NBT files under
 * structures/camp in the server's resources. Files are read in sorted id order, and each one
 * becomes a Template whose block list is sorted bottom-up and then by placement phase. When no
 * file gives a usable template, a 7×7×7 cabin is built in code instead. The list is kept in a
 * static cache tied to the server object, and invalidate() clears it so the next call to all()
 * reads the files again.
 */
package com.eldanor.dragonmca;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;

/**
 * The pool of camp shapes.
 * Structures are read from the resources' {@code structures/camp/} folder; when none
 * can be read a default log cabin is composed so there is always at least one.
 */
public final class CampStructures {

    /** A block position (structure-local) and the block it holds. */
    public record Entry(BlockPos pos, BlockState state) {}

    /** A camp shape: a stable id plus its blocks, already sorted for building. */
    public record Template(String id, int sizeX, int sizeY, int sizeZ, List<Entry> blocks) {}

    private CampStructures() {}

    /**
     * Shared static state; cache is only reused while cacheServer still matches the calling
     * level's server.
     */
    private static List<Template> cache;
    private static Object cacheServer;

    /** Every available camp structure, loaded once per server instance. */
    public static List<Template> all(ServerLevel level) {
        // A different server, or a cleared cache, falls through to a full reload.
        if (cache != null && cacheServer == level.m_7654_()) return cache;
        List<Template> out = new ArrayList<>();
        // The TreeMap orders files by resource id, so the template order is the same on every
        // load.
        var files = new TreeMap<>(level.m_7654_().m_177941_()
                .m_214159_("structures/camp", rl -> rl.m_135815_().endsWith(".nbt")));
        for (var file : files.entrySet()) {
            try (var in = file.getValue().m_215507_()) {
                Template t = parse(level, file.getKey().toString(), NbtIo.m_128939_(in));
                // Files with too short a size list or no placeable blocks are skipped.
                if (t != null && !t.blocks().isEmpty()) out.add(t);
            } catch (Exception e) {
                DragonMcaCompat.LOGGER.warn("Couldn't read camp structure {}: {}",
                        file.getKey(), e.toString());
            }
        }
        // Ensures the returned list is never empty.
        if (out.isEmpty()) out.add(defaultCabin());
        cache = out;
        cacheServer = level.m_7654_();
        return out;
    }

    private static Template defaultCabin() {
        List<Entry> b = new ArrayList<>();
        BlockState log = Blocks.f_49999_.m_49966_();
        BlockState plank = Blocks.f_50705_.m_49966_();
        BlockState glass = Blocks.f_50185_.m_49966_();
        BlockState air = Blocks.f_50016_.m_49966_();
        // Every cell of the 7×7×7 grid gets an entry, air included, so building also clears the
        // space.
        for (int y = 0; y <= 6; y++) {
            for (int x = 0; x < 7; x++) {
                for (int z = 0; z < 7; z++) {
                    boolean edgeX = x == 0 || x == 6;
                    boolean edgeZ = z == 0 || z == 6;
                    BlockState s = air;
                    // Layer 0 is a solid plank floor.
                    if (y == 0) s = plank;
                    else if (y <= 3) {
                        // Layers 1 to 3: logs on the four corner columns, planks on the rest of
                        // the outer ring.
                        if (edgeX && edgeZ) s = log;
                        else if (edgeX || edgeZ) {
                            // The doorway is the cell at x=3 on the z=0 wall, left open for y 1
                            // and 2.
                            boolean door = z == 0 && x == 3 && y <= 2;
                            // One glass pane sits at y=2 in the middle of each side wall at x=0
                            // and x=6.
                            boolean window = y == 2 && (x == 0 || x == 6) && z == 3;
                            s = door ? air : window ? glass : plank;
                        }
                    } else {
                        // The roof steps inward by one per layer: inset is 0 at y=4, 1 at y=5 and
                        // 2 at y=6.
                        int inset = y - 4;
                        // At y=5 planks fill x and z 1..5; cells outside the inset stay air.
                        if (x >= inset && x <= 6 - inset) s = z >= inset && z <= 6 - inset ? plank : air;
                        // The inside of each roof ring is hollowed except at y=6, so y=5 keeps a
                        // ring with air at 2..4 and y=6 is a solid 3×3 cap.
                        if (x > inset && x < 6 - inset && z > inset && z < 6 - inset && y < 6) s = air;
                    }
                    b.add(new Entry(new BlockPos(x, y, z), s));
                }
            }
        }
        // Two beds and a wall torch inside.
        for (int bx : new int[]{2, 4}) {
            // Bed cells already hold air entries from the grid; the stable sort below keeps air in
            // phase 0, so the bed is placed after its cell is cleared.
            b.add(new Entry(new BlockPos(bx, 1, 4),
                    Blocks.f_50028_.m_49966_().m_61124_(BedBlock.f_54117_, Direction.SOUTH)
                            .m_61124_(BedBlock.f_49440_, BedPart.FOOT)));
            b.add(new Entry(new BlockPos(bx, 1, 5),
                    Blocks.f_50028_.m_49966_().m_61124_(BedBlock.f_54117_, Direction.SOUTH)
                            .m_61124_(BedBlock.f_49440_, BedPart.HEAD)));
        }
        // Faces north from the back wall at z=6.
        b.add(new Entry(new BlockPos(3, 3, 5), Blocks.f_50082_.m_49966_()
                .m_61124_(WallTorchBlock.f_58119_, Direction.NORTH)));
        // Within a layer: air first, then plain blocks, then beds, torches and glass, so the torch
        // comes after the wall plank it sits against.
        b.sort(Comparator.<Entry>comparingInt(e -> e.pos().m_123342_())
                .thenComparingInt(e -> e.state().m_60795_() ? 0 : e.state().m_60713_(Blocks.f_50028_)
                        || e.state().m_60713_(Blocks.f_50082_) || e.state().m_60713_(Blocks.f_50185_) ? 2 : 1));
        // Matches the grid bounds 0..6 on each axis.
        return new Template("dragon_mca_compat:default_cabin", 7, 7, 7, b);
    }

    /** Parses a standard structure NBT: size, palette and block list. */
    private static Template parse(ServerLevel level, String id, CompoundTag tag) {
        // A size list with fewer than three ints makes the whole file unusable.
        ListTag sizeTag = tag.m_128437_("size", 3);
        if (sizeTag.size() < 3) return null;
        // Structures with several palettes carry them under "palettes"; only the first is used.
        ListTag paletteTag = tag.m_128441_("palette")
                ? tag.m_128437_("palette", 10)
                : tag.m_128437_("palettes", 9).m_128744_(0); // first palette variant
        HolderLookup<Block> blockLookup =
                level.m_246945_(Registries.f_256747_);
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < paletteTag.size(); i++) {
            // Block states are resolved against the level's block registry lookup.
            palette.add(NbtUtils.m_247651_(blockLookup, paletteTag.m_128728_(i)));
        }
        List<Entry> blocks = new ArrayList<>();
        ListTag blockList = tag.m_128437_("blocks", 10);
        for (int i = 0; i < blockList.size(); i++) {
            CompoundTag b = blockList.m_128728_(i);
            int index = b.m_128451_("state");
            // Entries whose palette index is out of range are dropped, not reported.
            if (index < 0 || index >= palette.size()) continue;
            BlockState state = palette.get(index);
            // These block types are never placed.
            if (state.m_60713_(Blocks.f_50454_) || state.m_60713_(Blocks.f_50678_) || state.m_60713_(Blocks.f_50677_)) continue;
            ListTag p = b.m_128437_("pos", 3);
            // Positions stay local to the structure.
            blocks.add(new Entry(new BlockPos(p.m_128763_(0), p.m_128763_(1), p.m_128763_(2)), state));
        }
        // Build bottom-up; within a layer, order by phase().
        blocks.sort(Comparator.<Entry>comparingInt(e -> e.pos().m_123342_())
                .thenComparingInt(e -> phase(level, e.state())));
        return new Template(id, sizeTag.m_128763_(0), sizeTag.m_128763_(1), sizeTag.m_128763_(2), blocks);
    }

    /**
     * Phase within a layer: air 0, states passing the shape check at the origin position 1,
     * everything else 2.
     */
    private static int phase(ServerLevel level, BlockState state) {
        if (state.m_60795_()) return 0;
        if (state.m_60838_(level, BlockPos.f_121853_)) return 1;
        return 2;
    }

    /** Forgets the cached templates. */
    public static void invalidate() {
        // Only the list is cleared; a null cache alone forces the next all() to reload.
        cache = null;
    }
}
