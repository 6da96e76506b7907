/** Stand-in for Minecraft's VillagerProfession, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.npc;

import com.google.common.collect.ImmutableSet;
import java.util.function.Predicate;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class VillagerProfession {
    /**
     * Both professions here match no job site, request no items and have no work sound, and only
     * the farmer is put in the registry; Minecraft registers every profession and gives its farmer
     * a composter job site, wanted crops and farmland.
     */
    public static final VillagerProfession f_35585_ = new VillagerProfession("none", holder -> false, holder -> false,
            ImmutableSet.of(), ImmutableSet.of(), null);
    /** The farmer, registered as minecraft:farmer (a profession a villager can be given and get back). */
    public static final VillagerProfession f_35590_ = Registry.m_122965_(BuiltInRegistries.f_256735_, new ResourceLocation("farmer"),
            new VillagerProfession("farmer", holder -> false, holder -> false, ImmutableSet.of(), ImmutableSet.of(), null));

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
