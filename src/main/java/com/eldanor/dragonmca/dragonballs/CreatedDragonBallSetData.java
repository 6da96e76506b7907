/*
 * Stores a flat list of Entry records, one per placed ball. Each record holds the set name, owner,
 * dimension id string and packed block position, saved under ID. get() loads the existing instance
 * through load or creates an empty one. add, removeAt and remove change the list and then call
 * m_77762_(); the queries do not. m_7176_ writes the list with the same four keys that load reads.
 */
package com.eldanor.dragonmca.dragonballs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persists every player-created Dragon Ball set.
 */
public final class CreatedDragonBallSetData extends SavedData {

    private static final String ID = "dragon_mca_compat_created_dragon_ball_sets";

    private final List<Entry> entries = new ArrayList<>();

    public static CreatedDragonBallSetData get(ServerLevel overworld) {
        return overworld.m_8895_().m_164861_(
                CreatedDragonBallSetData::load, CreatedDragonBallSetData::new, ID);
    }

    public static CreatedDragonBallSetData load(CompoundTag tag) {
        CreatedDragonBallSetData data = new CreatedDragonBallSetData();
        for (Tag entry : tag.m_128437_("entries", 10)) {
            CompoundTag value = (CompoundTag) entry;
            // The fields are read in record order (set, owner, dimension, position) from the keys
            // m_7176_ writes.
            data.entries.add(new Entry(
                    value.m_128461_("set"),
                    value.m_128461_("owner"),
                    value.m_128461_("dimension"),
                    value.m_128454_("position")));
        }
        return data;
    }

    public void add(String set, String owner, ServerLevel level, BlockPos pos) {
        // The dimension is stored as the string of its location, and the position as a long from
        // m_121878_. Entry.blockPos() rebuilds the position with m_122022_.
        entries.add(new Entry(set, owner, level.m_46472_().m_135782_().toString(), pos.m_121878_()));
        m_77762_();
    }

    public List<Entry> find(String set) {
        // Returns every ball of the set across all dimensions, in insertion order. The list is
        // empty when none match.
        return entries.stream().filter(entry -> entry.set.equals(set)).toList();
    }

    public List<Entry> inDimension(ResourceKey<Level> dimension) {
        String id = dimension.m_135782_().toString();
        // Matches on the stored string form, so it must agree with the toString() used in add.
        return entries.stream().filter(entry -> id.equals(entry.dimension)).toList();
    }

    /** Whether {@code owner} has any ball out somewhere. */
    public boolean hasSetOwnedBy(String owner) {
        // Calls equals on owner, so a null owner throws.
        return entries.stream().anyMatch(entry -> owner.equals(entry.owner));
    }

    /**
     * Removes the ball entries at this exact position in the given dimension.
     */
    public void removeAt(ResourceKey<Level> dimension, BlockPos pos) {
        String id = dimension.m_135782_().toString();
        // Drops every entry at that spot, so duplicates from repeated add calls all go. m_77762_
        // is still called when nothing matched.
        entries.removeIf(entry -> id.equals(entry.dimension) && pos.equals(entry.blockPos()));
        m_77762_();
    }

    public void remove(String set) {
        // Removes all balls of the set in every dimension at once.
        entries.removeIf(entry -> entry.set.equals(set));
        m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Entry entry : entries) {
            CompoundTag value = new CompoundTag();
            value.m_128359_("set", entry.set);
            value.m_128359_("owner", entry.owner);
            value.m_128359_("dimension", entry.dimension);
            value.m_128356_("position", entry.position);
            list.add(value);
        }
        tag.m_128365_("entries", list);
        return tag;
    }

    /**
     * dimensionKey rebuilds the dimension key by parsing the stored string, the reverse of what
     * add writes.
     */
    public record Entry(String set, String owner, String dimension, long position) {
        public ResourceKey<Level> dimensionKey() {
            return ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.parse(dimension));
        }

        public BlockPos blockPos() {
            return BlockPos.m_122022_(position);
        }
    }
}
