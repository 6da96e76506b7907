/** Stand-in for Minecraft's Items, for running dragon_mca_compat off the game. */
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class Items {
    /**
     * Air is a plain BlockItem here, whereas Minecraft gives it its own AirItem class.
     */
    public static final Item f_41852_ = register("air", new BlockItem(Blocks.f_50016_, new Item.Properties()));
    public static final Item f_41837_ = block(Blocks.f_49999_, ItemTags.f_13182_);
    public static final Item f_42647_ = block(Blocks.f_50705_, ItemTags.f_13168_);
    public static final Item f_41870_ = block(Blocks.f_50041_, ItemTags.f_13167_);
    public static final Item f_42406_ = register("bread", new Item(new Item.Properties()));
    public static final Item f_42521_ = register("egg", new Item(new Item.Properties().m_41487_(16)));
    public static final Item f_42616_ = register("emerald", new Item(new Item.Properties()));
    public static final Item f_42436_ = register("golden_apple", new Item(new Item.Properties()));
    public static final Item f_42455_ = register("milk_bucket", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42589_ = register("potion", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42383_ = register("iron_sword", new SwordItem(Tiers.IRON, 3, -2.4F, new Item.Properties()), ItemTags.f_271388_);
    public static final Item f_42386_ = register("iron_axe", new AxeItem(Tiers.IRON, 6.0F, -3.1F, new Item.Properties()), ItemTags.f_271207_);
    /**
     * Both banner blocks are plain Block objects registered on the fly, not Minecraft's dedicated
     * banner block classes.
     */
    public static final Item f_42660_ = register("white_banner", new BannerItem(banner("white_banner"), banner("white_wall_banner"), new Item.Properties().m_41487_(16)));

    @SafeVarargs
    private static Item block(Block block, TagKey<Item>... tags) {
        return register(BuiltInRegistries.f_256975_.m_7981_(block).m_135815_(), new BlockItem(block, new Item.Properties()), tags);
    }

    private static Block banner(String id) {
        return Registry.m_122965_(BuiltInRegistries.f_256975_, new ResourceLocation("minecraft", id), new Block(BlockBehaviour.Properties.m_284310_().m_60910_()));
    }

    @SafeVarargs
    private static Item register(String id, Item item, TagKey<Item>... tags) {
        item.tags().addAll(List.of(tags));
        return Registry.m_122965_(BuiltInRegistries.f_257033_, new ResourceLocation("minecraft", id), item);
    }
}
