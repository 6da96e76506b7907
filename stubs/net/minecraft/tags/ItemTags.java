/** Stand-in for Minecraft's ItemTags, for running dragon_mca_compat off the game. */
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    private static final ResourceKey<Registry<Item>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("item"));
    public static final TagKey<Item> f_271207_ = bind("axes");
    public static final TagKey<Item> f_13182_ = bind("logs");
    public static final TagKey<Item> f_13168_ = bind("planks");
    public static final TagKey<Item> f_271388_ = bind("swords");
    public static final TagKey<Item> f_13167_ = bind("wool");

    private static TagKey<Item> bind(String name) { return TagKey.m_203882_(REGISTRY, new ResourceLocation(name)); }

    public static TagKey<Item> create(ResourceLocation name) { return TagKey.m_203882_(REGISTRY, name); }
}
