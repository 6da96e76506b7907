/*
 * Draws a CustomDragonEntity through GeckoLib at scale 1, using geometry, texture and animation
 * from the dragonminez namespace. Unlike the two renderers beside it, it adds no glowing layer,
 * does no resource check and catches nothing, so any failure from those resources reaches the
 * caller.
 */
package com.eldanor.dragonmca.client;

import com.eldanor.dragonmca.dragonballs.CustomDragonEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Uses DragonMineZ's Shenron geometry, texture and animation. */
public final class CustomDragonRenderer extends GeoEntityRenderer<CustomDragonEntity> {
    public CustomDragonRenderer(EntityRendererProvider.Context context) {
        super(context, new CustomDragonModel());
        withScale(1.0F);
    }

    /**
     * Returns the same three locations for every entity. They point into the dragonminez
     * namespace, so they resolve only when resources under that namespace are loaded.
     */
    private static final class CustomDragonModel extends GeoModel<CustomDragonEntity> {
        private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
                "dragonminez", "geo/entity/dragon/shenron.geo.json");
        private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
                "dragonminez", "textures/entity/dragon/shenron.png");
        private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath(
                "dragonminez", "animations/entity/dragon/shenron.animation.json");

        @Override public ResourceLocation getModelResource(CustomDragonEntity entity)     { return MODEL; }
        @Override public ResourceLocation getTextureResource(CustomDragonEntity entity)   { return TEXTURE; }
        @Override public ResourceLocation getAnimationResource(CustomDragonEntity entity) { return ANIMATION; }
    }
}
