package com.eldanor.dragonmca.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.eldanor.dragonmca.dragonballs.CustomDragon3Entity;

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
 * Client renderer for {@link CustomDragon3Entity} ("Custom_3 Art").
 *
 * Its model/texture/animation live in this mod's own resources. If they are
 * missing or fail to render, the entity is skipped and a single warning is logged.
 */
public final class CustomDragon3Renderer extends GeoEntityRenderer<CustomDragon3Entity> {
    /**
     * Separate logger and flag from the Custom_2 renderer, so a warning there does not silence
     * this one.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("dragon_mca_compat/custom_3");
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
            "dragon_mca_compat", "geo/entity/dragon/custom_dragon3.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "dragon_mca_compat", "textures/entity/dragon/custom_dragon3.png");
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath(
            "dragon_mca_compat", "animations/entity/dragon/custom_dragon3.animation.json");
    /**
     * Shared by both warnings and all instances: the first warning of either kind is the only one
     * logged while the class stays loaded.
     */
    private static boolean warned;

    /**
     * Same setup as the Custom_2 renderer: GeckoLib draws the glowing layer on top of the base
     * model.
     */
    public CustomDragon3Renderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        withScale(1.0F);
        addRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    /**
     * The animation resource is not part of the pre-check. Only a failure it causes inside the
     * super call reaches the catch below.
     */
    @Override
    public void m_7392_(CustomDragon3Entity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        ResourceManager resources = Minecraft.m_91087_().m_91098_();
        // Cheap pre-check; if the model or texture isn't available, skip this entity
        // instead of letting it throw.
        if (resources.m_213713_(MODEL).isEmpty() || resources.m_213713_(TEXTURE).isEmpty()) {
            warnOnce("Custom_3 model/texture not found (is pack.mcmeta in the jar?) - skipping render",
                    null);
            return;
        }

        // Render on a copy of the pose so the caller's transform is never mutated.
        PoseStack safe = new PoseStack();
        // If the super call throws after a push, the leftover entries stay on this throwaway stack
        // instead of the caller's.
        safe.m_85850_().m_252922_().set(poseStack.m_85850_().m_252922_());
        safe.m_85850_().m_252943_().set(poseStack.m_85850_().m_252943_());
        try {
            super.m_7392_(entity, entityYaw, partialTick, safe, bufferSource, packedLight);
        } catch (RuntimeException ex) {
            // The pre-check can't see errors raised while rendering the loaded model;
            // swallow them so this entity can't crash the game.
            warnOnce("Custom_3 failed to render - skipping it", ex);
        }
    }

    /**
     * error may be null. Then only the message is logged, with no stack trace.
     */
    private static void warnOnce(String message, Throwable error) {
        if (warned) return;
        warned = true;
        if (error == null) LOGGER.warn(message);
        else LOGGER.warn(message, error);
    }

    private static final class Model extends GeoModel<CustomDragon3Entity> {
        @Override public ResourceLocation getModelResource(CustomDragon3Entity entity)     { return MODEL; }
        @Override public ResourceLocation getTextureResource(CustomDragon3Entity entity)   { return TEXTURE; }
        @Override public ResourceLocation getAnimationResource(CustomDragon3Entity entity) { return ANIMATION; }
    }
}
