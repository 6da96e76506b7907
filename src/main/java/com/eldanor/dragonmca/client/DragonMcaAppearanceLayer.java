/*
 * Draws extra race-specific texture passes over a villager's GeckoLib model, on top of the base
 * texture the model supplies. render picks a fixed list of texture paths in the "dragonminez"
 * namespace from the villager's race, treating a missing race as HUMAN, and hands the list to
 * renderAll. renderAll re-renders the same baked model once per path, in list order. Body layers
 * are tinted with a colour that tint picks from the race and a palette index in 0..2, derived from
 * the villager's m_20148_ hash. Paths under "/faces/" stay untinted.
 */
package com.eldanor.dragonmca.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.eldanor.dragonmca.race.DragonRace;
import com.eldanor.dragonmca.race.DragonRaceHolder;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * The villager is cast to DragonRaceHolder, so every villager handed to this layer must implement
 * that interface.
 */
final class DragonMcaAppearanceLayer<T extends McaGeoVillager> extends GeoRenderLayer<T> {
    DragonMcaAppearanceLayer(GeoRenderer<T> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, T villager, BakedGeoModel bakedModel, RenderType renderType,
                       MultiBufferSource multiBufferSource, VertexConsumer buffer, float partialTick,
                       int packedLight, int packedOverlay) {
        // A null race falls back to HUMAN, because switching on null would throw
        // NullPointerException; with the fallback the switch below always hits a case.
        DragonRace race = ((DragonRaceHolder) villager).dragonMca$getRace();
        if (race == null) race = DragonRace.HUMAN;
        // Paths are drawn in the listed order, so later entries such as eyes, nose and mouth land
        // over the earlier body layers. MAJIN and HUMAN/SAIYAN list only face textures, so this
        // layer adds no tinted body pass for them.
        switch (race) {
            case BIO_ANDROID -> renderAll(bakedModel, poseStack, villager, multiBufferSource, partialTick, packedLight, packedOverlay,
                    "textures/entity/races/bioandroid/base_0_layer2.png",
                    "textures/entity/races/bioandroid/base_0_layer3.png",
                    "textures/entity/races/bioandroid/base_0_layer4.png",
                    "textures/entity/races/bioandroid/base_0_layer5.png",
                    "textures/entity/races/bioandroid/faces/base_eye_layer0.png",
                    "textures/entity/races/bioandroid/faces/base_eye_layer1.png");
            case FROST_DEMON -> renderAll(bakedModel, poseStack, villager, multiBufferSource, partialTick, packedLight, packedOverlay,
                    "textures/entity/races/frostdemon/bodytype_0_layer2.png",
                    "textures/entity/races/frostdemon/bodytype_0_layer3.png",
                    "textures/entity/races/frostdemon/bodytype_0_layer4.png",
                    "textures/entity/races/frostdemon/bodytype_0_layer5.png",
                    "textures/entity/races/frostdemon/faces/frostdemon_eye_0_0.png",
                    "textures/entity/races/frostdemon/faces/frostdemon_eye_0_1.png",
                    "textures/entity/races/frostdemon/faces/frostdemon_eye_0_2.png",
                    "textures/entity/races/frostdemon/faces/frostdemon_nose_0.png",
                    "textures/entity/races/frostdemon/faces/frostdemon_mouth_0.png");
            case NAMEKIAN -> renderAll(bakedModel, poseStack, villager, multiBufferSource, partialTick, packedLight, packedOverlay,
                    "textures/entity/races/namekian/bodytype_0_layer2.png",
                    "textures/entity/races/namekian/bodytype_0_layer3.png",
                    "textures/entity/races/namekian/faces/namekian_eye_0_0.png",
                    "textures/entity/races/namekian/faces/namekian_eye_0_1.png",
                    "textures/entity/races/namekian/faces/namekian_eye_0_2.png",
                    "textures/entity/races/namekian/faces/namekian_eye_0_3.png",
                    "textures/entity/races/namekian/faces/namekian_nose_0.png",
                    "textures/entity/races/namekian/faces/namekian_mouth_0.png");
            case MAJIN -> renderAll(bakedModel, poseStack, villager, multiBufferSource, partialTick, packedLight, packedOverlay,
                    "textures/entity/races/majin/faces/majin_eye_0_0.png",
                    "textures/entity/races/majin/faces/majin_eye_0_1.png",
                    "textures/entity/races/majin/faces/majin_eye_0_2.png",
                    "textures/entity/races/majin/faces/majin_nose_0.png",
                    "textures/entity/races/majin/faces/majin_mouth_0.png");
            case HUMAN, SAIYAN -> renderAll(bakedModel, poseStack, villager, multiBufferSource, partialTick, packedLight, packedOverlay,
                    "textures/entity/races/humansaiyan/faces/humansaiyan_eye_0_0.png",
                    "textures/entity/races/humansaiyan/faces/humansaiyan_eye_0_1.png",
                    "textures/entity/races/humansaiyan/faces/humansaiyan_eye_0_2.png",
                    "textures/entity/races/humansaiyan/faces/humansaiyan_eye_0_3.png",
                    "textures/entity/races/humansaiyan/faces/humansaiyan_nose_0.png",
                    "textures/entity/races/humansaiyan/faces/humansaiyan_mouth_0.png");
        }
    }

    /**
     * Each path becomes a ResourceLocation, is wrapped in a render type by RenderType.m_110458_,
     * and is drawn by a full reRender of bakedModel into a buffer taken from source for that type.
     * The incoming pose, light and overlay are reused for every pass, and alpha is always 1. An
     * empty path list draws nothing.
     */
    private void renderAll(BakedGeoModel bakedModel, PoseStack poseStack, T villager,
                           MultiBufferSource source, float partialTick, int packedLight, int packedOverlay,
                           String... texturePaths) {
        for (String path : texturePaths) {
            ResourceLocation texture = new ResourceLocation("dragonminez", path);
            RenderType layerType = RenderType.m_110458_(texture);
            // Face textures keep their own colours through a white multiplier, and every other
            // path gets the race palette. Example: a FROST_DEMON with palette 1 draws layer2 to
            // layer5 at 0.4, 0.72, 0.96 and its eyes, nose and mouth at 1, 1, 1.
            float[] tint = path.contains("/faces/") ? new float[]{1F, 1F, 1F} : tint(villager);
            getRenderer().reRender(bakedModel, poseStack, source, villager, layerType,
                    source.m_6299_(layerType), partialTick, packedLight, packedOverlay,
                    tint[0], tint[1], tint[2], 1F);
        }
    }

    /**
     * Returns an RGB multiplier, one of three colours per race, chosen by palette. floorMod keeps
     * the index in 0..2 even for negative hash codes: a hash of -7 gives floorMod(-7, 3) = 2, the
     * third colour. DragonMcaRaceModel uses the same formula to pick the body texture, so a
     * villager's texture variant and tint index line up.
     */
    private float[] tint(T villager) {
        DragonRace race = ((DragonRaceHolder) villager).dragonMca$getRace();
        int palette = Math.floorMod(((Entity) villager).m_20148_().hashCode(), 3);
        // Unlike render, this method does not map a null race to HUMAN; it returns this single
        // fixed colour instead.
        if (race == null) return new float[]{0.92F, 0.78F, 0.62F};
        return switch (race) {
            case BIO_ANDROID -> palette == 0 ? new float[]{0.45F, 0.9F, 0.34F}
                    : palette == 1 ? new float[]{0.26F, 0.68F, 0.62F}
                    : new float[]{0.7F, 0.43F, 0.82F};
            case FROST_DEMON -> palette == 0 ? new float[]{0.78F, 0.54F, 0.94F}
                    : palette == 1 ? new float[]{0.4F, 0.72F, 0.96F}
                    : new float[]{0.94F, 0.52F, 0.50F};
            case NAMEKIAN -> palette == 0 ? new float[]{0.34F, 0.78F, 0.3F}
                    : palette == 1 ? new float[]{0.54F, 0.8F, 0.26F}
                    : new float[]{0.18F, 0.56F, 0.42F};
            case MAJIN -> palette == 0 ? new float[]{0.96F, 0.38F, 0.72F}
                    : palette == 1 ? new float[]{0.57F, 0.22F, 0.83F}
                    : new float[]{0.30F, 0.68F, 0.86F};
            case HUMAN, SAIYAN -> palette == 0 ? new float[]{0.96F, 0.75F, 0.54F}
                    : palette == 1 ? new float[]{0.73F, 0.48F, 0.30F}
                    : new float[]{0.42F, 0.25F, 0.16F};
        };
    }
}
