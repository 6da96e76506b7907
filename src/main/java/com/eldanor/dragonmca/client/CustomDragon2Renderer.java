/*
 * Draws a CustomDragon2Entity through GeckoLib from three fixed resource locations in the
 * dragon_mca_compat namespace, with a glowing layer added on top. Each frame it first asks the
 * client's resource manager for the model and texture, and returns early if either is absent.
 * Otherwise it copies the caller's transform onto a fresh PoseStack and hands that to the GeckoLib
 * parent inside a try block. Both failure paths go through one static flag, so at most one warning
 * is logged while the class is loaded.
 */
package com.eldanor.dragonmca.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.eldanor.dragonmca.dragonballs.CustomDragon2Entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/**
 * Renders {@link CustomDragon2Entity} — the "Custom_2" art — from this mod's own
 * resources, skipping the render when they are missing. Mirrors {@link CustomDragon3Renderer}.
 */
public final class CustomDragon2Renderer extends GeoEntityRenderer<CustomDragon2Entity> {
    private static final Logger LOGGER = LoggerFactory.getLogger("dragon_mca_compat/custom_2");
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
            "dragon_mca_compat", "geo/entity/dragon/custom_dragon2.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "dragon_mca_compat", "textures/entity/dragon/custom_dragon2.png");
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath(
            "dragon_mca_compat", "animations/entity/dragon/custom_dragon2.animation.json");
    /**
     * Static, so every instance of this renderer shares it. Whichever failure happens first sets
     * it, and the other message is then never logged.
     */
    private static boolean warned;

    public CustomDragon2Renderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        withScale(1.0F);
        addRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    @Override
    public void m_7392_(CustomDragon2Entity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        ResourceManager resources = Minecraft.m_91087_().m_91098_();
        // Only the model and the texture are looked up here; a missing animation file is not
        // caught by this check.
        if (resources.m_213713_(MODEL).isEmpty() || resources.m_213713_(TEXTURE).isEmpty()) {
            warnOnce("Custom_2 model/texture not found (is pack.mcmeta in the jar?) - skipping render", null);
            return;
        }

        // Only the two matrices read on the next lines are copied into the new stack, so anything
        // the parent pushes, pops or multiplies stays off poseStack.
        PoseStack safe = new PoseStack();
        safe.m_85850_().m_252922_().set(poseStack.m_85850_().m_252922_());
        safe.m_85850_().m_252943_().set(poseStack.m_85850_().m_252943_());
        try {
            super.m_7392_(entity, entityYaw, partialTick, safe, bufferSource, packedLight);
        } catch (RuntimeException ex) {
            warnOnce("Custom_2 failed to render - skipping it", ex);
        }
    }

    /**
     * Logs with the stack trace when an error is passed, as the catch does, and without one for
     * the resource pre-check, which passes null.
     */
    private static void warnOnce(String message, Throwable error) {
        if (warned) return;
        warned = true;
        if (error == null) LOGGER.warn(message); else LOGGER.warn(message, error);
    }

    /**
     * Every method ignores the entity and returns the same constants, so all CustomDragon2Entity
     * instances share one model, texture and animation.
     */
    private static final class Model extends GeoModel<CustomDragon2Entity> {
        @Override public ResourceLocation getModelResource(CustomDragon2Entity entity)     { return MODEL; }
        @Override public ResourceLocation getTextureResource(CustomDragon2Entity entity)   { return TEXTURE; }
        @Override public ResourceLocation getAnimationResource(CustomDragon2Entity entity) { return ANIMATION; }
    }
}
