/*
 * Adds race features such as horns, ears and antennas by rendering a second baked model,
 * raceparts.geo.json, over the villager with one fixed tint per race. Only FROST_DEMON, MAJIN and
 * NAMEKIAN villagers get it. Before each draw, the layer rewrites the hidden flag of every helper
 * and part bone in the parts model. It also copies the main model's head rotation and position
 * onto the parts model's head, so the parts follow the head.
 */
package com.eldanor.dragonmca.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.eldanor.dragonmca.race.DragonRace;
import com.eldanor.dragonmca.race.DragonRaceHolder;

import java.util.Set;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

final class DragonMcaRacePartsLayer<T extends McaGeoVillager> extends GeoRenderLayer<T> {
    private static final ResourceLocation MODEL = new ResourceLocation("dragonminez", "geo/entity/raceparts.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("dragonminez", "textures/entity/races/raceparts.png");
    /**
     * Every bone name whose visibility this layer controls. Bones outside this set and HELPERS
     * keep whatever hidden flag they already have.
     */
    private static final Set<String> PARTS = Set.of("ears1", "ears2", "ears3", "majin1", "majin2", "majin3",
            "antennas1", "antennas2", "horns1", "horns2", "horns3", "cuernos2", "horns4", "bone", "bone2",
            "horns5", "bones");
    /**
     * Bones in the parts model that are hidden on every render.
     */
    private static final Set<String> HELPERS = Set.of("root", "waist", "head", "body", "tailenrolled", "halo");

    DragonMcaRacePartsLayer(GeoRenderer<T> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, T villager, BakedGeoModel bakedModel, RenderType renderType,
                       MultiBufferSource multiBufferSource, VertexConsumer buffer, float partialTick,
                       int packedLight, int packedOverlay) {
        DragonRace race = ((DragonRaceHolder) villager).dragonMca$getRace();
        // A null race fails all three comparisons and returns here, so the switch below never sees
        // null.
        if (race != DragonRace.FROST_DEMON && race != DragonRace.MAJIN && race != DragonRace.NAMEKIAN) return;

        BakedGeoModel parts = getGeoModel().getBakedModel(MODEL);
        Set<String> visible = switch (race) {
            case FROST_DEMON -> Set.of("horns1", "horns2", "horns3", "horns4", "horns5", "cuernos2", "bone", "bone2", "bones");
            case MAJIN -> Set.of("majin1", "majin2", "majin3");
            case NAMEKIAN -> Set.of("ears1", "ears2", "ears3", "antennas1", "antennas2");
            // Never reached after the guard above, but required to make the switch expression
            // exhaustive.
            default -> Set.of();
        };
        for (String helper : HELPERS) parts.getBone(helper).ifPresent(bone -> bone.setHidden(true));
        // Each part's flag is set both ways on every call, so parts shown for one villager do not
        // stay visible for the next villager of another race.
        for (String part : PARTS) parts.getBone(part).ifPresent(bone -> bone.setHidden(!visible.contains(part)));

        // The transform is copied only when both models have a "head" bone; otherwise the parts
        // head keeps its previous values.
        bakedModel.getBone("head").ifPresent(mainHead -> parts.getBone("head").ifPresent(partHead -> sync(partHead, mainHead)));

        RenderType layerType = RenderType.m_110458_(TEXTURE);
        float[] tint = race == DragonRace.NAMEKIAN ? new float[]{0.38F, 0.86F, 0.35F}
                : race == DragonRace.MAJIN ? new float[]{0.95F, 0.42F, 0.75F}
                : new float[]{0.85F, 0.70F, 0.96F};
        getRenderer().reRender(parts, poseStack, multiBufferSource, villager, layerType,
                multiBufferSource.m_6299_(layerType), partialTick, packedLight, packedOverlay,
                tint[0], tint[1], tint[2], 1F);
    }

    /**
     * Copies rotation and position only, leaving the target's other bone properties unchanged.
     */
    private static void sync(GeoBone target, GeoBone source) {
        target.setRotX(source.getRotX());
        target.setRotY(source.getRotY());
        target.setRotZ(source.getRotZ());
        target.setPosX(source.getPosX());
        target.setPosY(source.getPosY());
        target.setPosZ(source.getPosZ());
    }
}
