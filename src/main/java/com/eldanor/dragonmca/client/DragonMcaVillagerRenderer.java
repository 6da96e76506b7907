/*
 * Public renderer type for entities that are both Entity and McaGeoVillager; all of its drawing
 * behaviour comes from McaGeoRendererBridge.
 */
package com.eldanor.dragonmca.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;

public final class DragonMcaVillagerRenderer<T extends Entity & McaGeoVillager> extends McaGeoRendererBridge<T> {
    public DragonMcaVillagerRenderer(EntityRendererProvider.Context context) {
        super(context);
    }
}
