/** Stand-in for Minecraft's DamageTypeTags, for running dragon_mca_compat off the game. */
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    private static final ResourceKey<Registry<DamageType>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("damage_type"));
    public static final TagKey<DamageType> f_268738_ = bind("bypasses_invulnerability");

    private static TagKey<DamageType> bind(String name) { return TagKey.m_203882_(REGISTRY, new ResourceLocation(name)); }
}
