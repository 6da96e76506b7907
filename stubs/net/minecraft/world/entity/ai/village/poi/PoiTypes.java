/** Stand-in for Minecraft's PoiTypes, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.ai.village.poi;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;

public class PoiTypes {
    public static final ResourceKey<PoiType> f_218060_ = ResourceKey.m_135785_(
            ResourceKey.m_135788_(new ResourceLocation("point_of_interest_type")), new ResourceLocation("home"));
    private static final Holder<PoiType> HOME = new Holder.Reference<>(f_218060_, new PoiType());

    /** forState: the point of interest a block state is; a bed's head is a home. */
    public static Optional<Holder<PoiType>> m_218075_(BlockState state) {
        return state.m_60734_() instanceof BedBlock && state.m_61143_(BedBlock.f_49440_) == BedPart.HEAD ? Optional.of(HOME) : Optional.empty();
    }
}
