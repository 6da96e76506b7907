/** Stand-in for Minecraft's PoiManager, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.ai.village.poi;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public class PoiManager {
    /** Points of interest by position, each with its type and whether its one ticket is free. */
    private final Map<BlockPos, Entry> records = new LinkedHashMap<>();

    public void m_217919_(BlockPos pos, Holder<PoiType> type) {
        records.put(pos.m_7949_(), new Entry(type));
    }

    public Optional<BlockPos> m_217946_(Predicate<Holder<PoiType>> typePredicate,
            BiPredicate<Holder<PoiType>, BlockPos> posPredicate, BlockPos origin, int distance) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Map.Entry<BlockPos, Entry> e : records.entrySet()) {
            BlockPos pos = e.getKey();
            Entry entry = e.getValue();
            double d = pos.m_123331_(origin);
            if (entry.freeTickets > 0 && d <= (double) distance * distance && d < bestDistance
                    && typePredicate.test(entry.type) && posPredicate.test(entry.type, pos)) {
                best = pos;
                bestDistance = d;
            }
        }
        if (best == null) return Optional.empty();
        records.get(best).freeTickets--;
        return Optional.of(best);
    }

    public void m_27079_(BlockPos pos) {
        records.remove(pos);
    }

    public boolean m_27091_(BlockPos pos, Predicate<Holder<PoiType>> typePredicate) {
        Entry entry = records.get(pos);
        return entry != null && typePredicate.test(entry.type);
    }

    public boolean m_27154_(BlockPos pos) {
        Entry entry = records.get(pos);
        // An unknown position gives false here; Minecraft throws for a position with no point
        // registered.
        if (entry == null || entry.freeTickets >= 1) return false;
        entry.freeTickets++;
        return true;
    }

    private static final class Entry {
        final Holder<PoiType> type;
        int freeTickets;

        Entry(Holder<PoiType> type) {
            this.type = type;
            // Every point starts with one ticket; Minecraft takes the ticket count from the
            // point's type.
            this.freeTickets = 1;
        }
    }
}
