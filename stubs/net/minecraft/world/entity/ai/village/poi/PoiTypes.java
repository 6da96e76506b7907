/** Stand-in for Minecraft's PoiTypes, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class PoiTypes {
    public static final ResourceKey<PoiType> f_218060_ = ResourceKey.m_135785_(
            ResourceKey.m_135788_(new ResourceLocation("point_of_interest_type")), new ResourceLocation("home"));
}
