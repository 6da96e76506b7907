/** Stand-in for Minecraft's BlockTags, for running dragon_mca_compat off the game. */
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private static final ResourceKey<Registry<Block>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("block"));
    public static final TagKey<Block> f_13061_ = bind("base_stone_overworld");
    public static final TagKey<Block> f_144274_ = bind("dirt");
    public static final TagKey<Block> f_13041_ = bind("flowers");
    public static final TagKey<Block> f_13035_ = bind("leaves");
    public static final TagKey<Block> f_13106_ = bind("logs");
    public static final TagKey<Block> f_13029_ = bind("sand");
    public static final TagKey<Block> f_144279_ = bind("snow");

    private static TagKey<Block> bind(String name) { return TagKey.m_203882_(REGISTRY, new ResourceLocation(name)); }
}
