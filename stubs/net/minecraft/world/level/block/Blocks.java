/** Stand-in for Minecraft's Blocks, for running dragon_mca_compat off the game. */
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
    public static final Block f_50016_ = register("air", new Block(of().air()));
    public static final Block f_50069_ = register("stone", new Block(of()), BlockTags.f_13061_);
    /**
     * Grass, sapling, glass pane, fence and crafting table are plain Block objects here, without
     * the behaviour of Minecraft's own classes for them.
     */
    public static final Block f_50440_ = register("grass_block", new Block(of()), BlockTags.f_144274_);
    public static final Block f_50493_ = register("dirt", new Block(of()), BlockTags.f_144274_);
    public static final Block f_49994_ = register("gravel", new Block(of()));
    public static final Block f_49991_ = register("lava", new LiquidBlock(Fluids.f_76195_, of()));
    public static final Block f_49999_ = register("oak_log", new Block(wood()), BlockTags.f_13106_);
    public static final Block f_50705_ = register("oak_planks", new Block(wood()));
    public static final Block f_50050_ = register("oak_leaves", new LeavesBlock(of().m_60955_().ignitedByLava()), BlockTags.f_13035_);
    public static final Block f_50746_ = register("oak_sapling", new Block(of().m_60910_()));
    public static final Block f_50041_ = register("white_wool", new Block(of().ignitedByLava()));
    public static final Block f_50185_ = register("glass_pane", new Block(of().m_60955_().m_60918_(SoundType.f_56744_)));
    public static final Block f_50132_ = register("oak_fence", new Block(wood().m_60955_()));
    public static final Block f_50028_ = register("red_bed", new BedBlock(wood().m_60955_()));
    public static final Block f_50082_ = register("wall_torch", new WallTorchBlock(of().m_60910_()));
    public static final Block f_50083_ = register("fire", new FireBlock(of().m_60910_().replaceable()));
    public static final Block f_50087_ = register("chest", new ChestBlock(wood().m_60955_()));
    public static final Block f_50091_ = register("crafting_table", new Block(wood()));
    public static final Block f_50683_ = register("campfire", new CampfireBlock(wood().m_60955_()));
    public static final Block f_50454_ = register("structure_void", new Block(of().m_60910_().replaceable()));
    public static final Block f_50677_ = register("structure_block", new Block(of()));
    public static final Block f_50678_ = register("jigsaw", new Block(of()));

    private static Properties of() {
        return Properties.m_284310_();
    }

    private static Properties wood() {
        return of().m_60918_(SoundType.f_56736_).ignitedByLava();
    }

    @SafeVarargs
    private static Block register(String id, Block block, TagKey<Block>... tags) {
        // Block tags likewise come only from these registration calls, not from data packs.
        block.tags().addAll(List.of(tags));
        return Registry.m_122965_(BuiltInRegistries.f_256975_, new ResourceLocation("minecraft", id), block);
    }
}
