/*
 * Stores alliance rank settings per owner key in saved data that follows the server. Each owner
 * maps to a Settings holding a rank count and an optional list of custom names. update clamps and
 * trims the input, then flags the data for saving. The Settings save and load methods convert each
 * entry to and from a compound tag under "alliances", and name() falls back to defaultName for any
 * blank or missing entry.
 */
package com.eldanor.dragonmca;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * A player's alliance rank settings: how many named ranks (1–50) and what each is called.
 * Unset names fall back to sensible defaults (Recruit → … → Senior Commander).
 */
public final class AllianceData extends SavedData {

    /**
     * Upper bound for both the rank count and the number of stored names.
     */
    public static final int MAX_RANKS = 50;
    /**
     * Longest stored name, in characters, after trimming.
     */
    public static final int MAX_NAME = 24;
    private static final String ID = DragonMcaCompat.MOD_ID + "_alliances";
    private static final String[] DEFAULT_NAMES = {
            "Recruit", "Soldier", "Elite", "Captain", "Commander", "Senior Commander"};

    public static final class Settings {
        /**
         * A fresh Settings starts with six ranks, one per default name.
         */
        public int rankCount = DEFAULT_NAMES.length;
        public final List<String> names = new ArrayList<>();

        /** The display name for a rank, defaulting when blank. */
        public String name(int rank) {
            // Clamps the rank into 1..rankCount, so with six ranks a request for 0 reads rank 1
            // and a request for 9 reads rank 6.
            int r = Math.max(1, Math.min(rankCount, rank));
            // The names list may be shorter than rankCount; positions past its end read as blank.
            String n = r - 1 < names.size() ? names.get(r - 1) : "";
            // With rankCount 8 and no names, rank 7 falls past the defaults and becomes "Rank 7".
            return n == null || n.isBlank() ? defaultName(r) : n;
        }

        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.m_128405_("count", rankCount);
            ListTag list = new ListTag();
            for (String n : names) list.add(StringTag.m_129297_(n == null ? "" : n));
            t.m_128365_("names", list);
            return t;
        }

        static Settings load(CompoundTag t) {
            Settings s = new Settings();
            // Only the count is clamped on load; stored names are read back as saved, without
            // trimming or cutting.
            s.rankCount = Math.max(1, Math.min(MAX_RANKS, t.m_128451_("count")));
            // 8 is the string tag type
            ListTag list = t.m_128437_("names", 8);
            for (int i = 0; i < list.size(); i++) s.names.add(list.m_128778_(i));
            return s;
        }
    }

    /** The default name for a 1-based rank number. */
    public static String defaultName(int rank) {
        return rank >= 1 && rank <= DEFAULT_NAMES.length ? DEFAULT_NAMES[rank - 1] : "Rank " + rank;
    }

    private final Map<String, Settings> alliances = new HashMap<>();

    public static AllianceData get(ServerLevel level) {
        // Fetched through the server rather than the given level, so every level sees the same
        // instance, created empty when nothing is saved yet.
        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(AllianceData::load, AllianceData::new, ID);
    }

    public Settings settings(String owner) {
        // Unknown owners get a default entry added to the map, but no save is flagged here.
        return alliances.computeIfAbsent(owner, o -> new Settings());
    }

    public void remove(String owner) {
        alliances.remove(owner);
        m_77762_();
    }

    /** Replaces the rank count and the name list, clamped and trimmed to the limits. */
    public void update(String owner, int rankCount, List<String> names) {
        Settings s = settings(owner);
        // The count is clamped on its own, so the name list may hold more or fewer entries than
        // rankCount.
        s.rankCount = Math.max(1, Math.min(MAX_RANKS, rankCount));
        s.names.clear();
        // Names past the 50th are dropped.
        for (int i = 0; i < Math.min(MAX_RANKS, names.size()); i++) {
            String n = names.get(i) == null ? "" : names.get(i).trim();
            // A 30-character name keeps its first 24 characters; the cut is not trimmed again.
            s.names.add(n.length() > MAX_NAME ? n.substring(0, MAX_NAME) : n);
        }
        m_77762_();
    }

    static AllianceData load(CompoundTag tag) {
        AllianceData data = new AllianceData();
        CompoundTag all = tag.m_128469_("alliances");
        // Each key of the "alliances" compound is an owner key.
        for (String owner : all.m_128431_()) {
            data.alliances.put(owner, Settings.load(all.m_128469_(owner)));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag all = new CompoundTag();
        alliances.forEach((owner, s) -> all.m_128365_(owner, s.save()));
        tag.m_128365_("alliances", all);
        return tag;
    }
}
