/** Stand-in for Minecraft's VillagerProfession, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.npc;

import com.google.common.collect.ImmutableSet;
import java.util.function.Predicate;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class VillagerProfession {
    public static final VillagerProfession f_35585_ = new VillagerProfession("none", holder -> false, holder -> false,
            ImmutableSet.of(), ImmutableSet.of(), null);

    private final String name;
    private final Predicate<Holder<PoiType>> heldJobSite;
    private final Predicate<Holder<PoiType>> acquirableJobSite;
    private final ImmutableSet<Item> requestedItems;
    private final ImmutableSet<Block> secondaryPoi;
    private final SoundEvent workSound;

    public VillagerProfession(String name, Predicate<Holder<PoiType>> heldJobSite,
            Predicate<Holder<PoiType>> acquirableJobSite, ImmutableSet<Item> requestedItems,
            ImmutableSet<Block> secondaryPoi, SoundEvent workSound) {
        this.name = name;
        this.heldJobSite = heldJobSite;
        this.acquirableJobSite = acquirableJobSite;
        this.requestedItems = requestedItems;
        this.secondaryPoi = secondaryPoi;
        this.workSound = workSound;
    }

    @Override
    public String toString() {
        return name;
    }
}
