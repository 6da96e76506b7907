/*
 * Declares seven created Dragon Ball blocks, one item per block, and a single block entity type
 * shared by all seven, all under the "dragon_mca_compat" namespace. The static initializer only
 * queues suppliers in the three deferred registers. register(bus) must be called to attach them to
 * the mod event bus. The suppliers run when registration happens, which is why the items and
 * entity type can call get() on the balls.
 */
package com.eldanor.dragonmca.dragonballs;

import com.dragonminez.common.init.block.custom.DragonBallType;

import java.util.Arrays;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class CreatedDragonBallBlocks {

    private static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "dragon_mca_compat");
    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "dragon_mca_compat");
    private static final DeferredRegister<BlockEntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "dragon_mca_compat");

    /**
     * Index i holds the ball with i + 1 stars. The array length of 7 sets how many blocks and
     * items are registered.
     */
    public static final RegistryObject<Block>[] BALLS = new RegistryObject[7];
    public static final RegistryObject<BlockEntityType<CreatedDragonBallBlockEntity>> ENTITY;

    static {
        for (int i = 0; i < BALLS.length; i++) {
            final int star = i + 1;
            // Ball n uses DragonBallType.values()[n - 1], so ball 1 takes the first constant.
            // DragonBallType must therefore have at least seven constants, or the supplier throws.
            BALLS[i] = BLOCKS.register("created_dragon_ball_" + star,
                    () -> new CreatedDragonBallBlock(DragonBallType.values()[star - 1]));
        }

        for (int i = 0; i < BALLS.length; i++) {
            final int index = i;
            // Each item supplier reads BALLS[index].get() lazily, so it relies on the block loop
            // above having filled every slot.
            ITEMS.register("created_dragon_ball_" + (index + 1),
                    () -> new BlockItem(BALLS[index].get(), new Item.Properties().m_41487_(1)));
        }

        ENTITY = ENTITIES.register("created_dragon_ball",
                () -> BlockEntityType.Builder.m_155273_(
                        CreatedDragonBallBlockEntity::new,
                        Arrays.stream(BALLS).map(RegistryObject::get).toArray(Block[]::new)
                ).m_58966_(null));
    }

    private CreatedDragonBallBlocks() {}

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
    }
}
