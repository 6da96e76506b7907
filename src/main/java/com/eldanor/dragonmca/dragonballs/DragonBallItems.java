/*
 * Registers the single item dragon_mca_compat:created_dragon_ball_radar, built as a
 * CreatedDragonBallRadarItem. register(modEventBus) must run before Forge fires its registry
 * events, or the supplier never runs and CREATED_BALL_RADAR.get() cannot resolve.
 */
package com.eldanor.dragonmca.dragonballs;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class DragonBallItems {
    private DragonBallItems() {}

    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "dragon_mca_compat");
    public static final RegistryObject<Item> CREATED_BALL_RADAR = ITEMS.register("created_dragon_ball_radar",
            () -> new CreatedDragonBallRadarItem(new Item.Properties().m_41487_(1)));

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
