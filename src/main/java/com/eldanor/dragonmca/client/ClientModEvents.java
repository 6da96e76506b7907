/*
 * Attaches client-side renderers to the villager entities and three custom dragon-ball entities
 * once Forge asks mods to register entity renderers.
 */
package com.eldanor.dragonmca.client;

import com.eldanor.dragonmca.dragonballs.DragonBallEntities;

import forge.net.conczin.mca.entity.EntitiesMCA;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribing on the mod bus only on the client keeps these renderer classes from being loaded on
 * a dedicated server.
 */
@Mod.EventBusSubscriber(modid = "dragon_mca_compat", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {

    private ClientModEvents() {}

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Male and female villagers share one renderer factory; Forge calls it with a renderer
        // context to build each instance.
        event.registerEntityRenderer(EntitiesMCA.MALE_VILLAGER.get(), McaNativeDmzRenderer::new);
        event.registerEntityRenderer(EntitiesMCA.FEMALE_VILLAGER.get(), McaNativeDmzRenderer::new);
        // Each custom entity gets its own renderer class.
        event.registerEntityRenderer(DragonBallEntities.CUSTOM_1.get(), CustomDragonRenderer::new);
        event.registerEntityRenderer(DragonBallEntities.CUSTOM_2.get(), CustomDragon2Renderer::new);
        event.registerEntityRenderer(DragonBallEntities.CUSTOM_3.get(), CustomDragon3Renderer::new);
    }
}
