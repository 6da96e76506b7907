/*
 * GeckoLib model description for race-styled villagers. It picks the geometry, the base texture
 * and one shared animation file from the "dragonminez" namespace, based on the villager's race,
 * gender and a palette index. Race comes from DragonRaceHolder, with null treated as HUMAN, and
 * gender comes from getGenetics().getGender(). The palette is floorMod of the m_20148_ hash,
 * giving 0, 1 or 2 per villager. handleAnimations also shows or hides the tail bone per race.
 */
package com.eldanor.dragonmca.client;

import com.eldanor.dragonmca.race.DragonRace;
import com.eldanor.dragonmca.race.DragonRaceHolder;

import forge.net.conczin.mca.entity.VillagerEntityMCA;
import forge.net.conczin.mca.entity.ai.relationship.Gender;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public final class DragonMcaRaceModel extends GeoModel<McaGeoVillager> {
    private static final ResourceLocation HUMAN = dmz("geo/entity/races/human.geo.json");
    private static final ResourceLocation MAJIN = dmz("geo/entity/races/majin.geo.json");
    private static final ResourceLocation MAJIN_SLIM = dmz("geo/entity/races/majin_slim.geo.json");
    private static final ResourceLocation BIO_ANDROID = dmz("geo/entity/races/bioandroid.geo.json");
    private static final ResourceLocation FROST_DEMON = dmz("geo/entity/races/frostdemon.geo.json");
    private static final ResourceLocation MOVEMENT = dmz("animations/entity/races/movement.animation.json");

    private static ResourceLocation dmz(String path) {
        return new ResourceLocation("dragonminez", path);
    }

    /**
     * A null race maps to HUMAN, so the switch expressions below never receive null.
     */
    private static DragonRace race(McaGeoVillager villager) {
        DragonRace race = ((DragonRaceHolder) villager).dragonMca$getRace();
        return race == null ? DragonRace.HUMAN : race;
    }

    /**
     * Casts to VillagerEntityMCA, so each villager given to this model must be one. Any gender
     * other than FEMALE counts as male here.
     */
    private static boolean isFemale(McaGeoVillager villager) {
        return ((VillagerEntityMCA) villager).getGenetics().getGender() == Gender.FEMALE;
    }

    /**
     * floorMod rather than % keeps the result in 0..2 for negative hash codes; for example, -7
     * gives 2.
     */
    private static int palette(McaGeoVillager villager) {
        return Math.floorMod(((VillagerEntityMCA) villager).m_20148_().hashCode(), 3);
    }

    @Override
    public ResourceLocation getModelResource(McaGeoVillager villager) {
        return switch (race(villager)) {
            case BIO_ANDROID -> BIO_ANDROID;
            case FROST_DEMON -> FROST_DEMON;
            // Female MAJIN, HUMAN and SAIYAN villagers all share the MAJIN_SLIM geometry, and
            // NAMEKIAN reuses the HUMAN geometry.
            case MAJIN -> isFemale(villager) ? MAJIN_SLIM : MAJIN;
            case HUMAN, SAIYAN -> isFemale(villager) ? MAJIN_SLIM : HUMAN;
            case NAMEKIAN -> HUMAN;
        };
    }

    @Override
    public ResourceLocation getTextureResource(McaGeoVillager villager) {
        return switch (race(villager)) {
            case BIO_ANDROID -> dmz("textures/entity/races/bioandroid/base_" + palette(villager) + "_layer1.png");
            case FROST_DEMON -> dmz("textures/entity/races/frostdemon/bodytype_" + palette(villager) + "_layer1.png");
            case MAJIN -> dmz(isFemale(villager)
                    ? "textures/entity/races/majin/bodytype_female_" + palette(villager) + "_layer1.png"
                    : "textures/entity/races/majin/bodytype_male_" + palette(villager) + "_layer1.png");
            case HUMAN, SAIYAN -> {
                if (isFemale(villager)) {
                    // Only variants 1 and 2 are referenced here, because 1 + palette % 2 maps
                    // palette 0 to 1, 1 to 2, and 2 back to 1.
                    yield dmz("textures/entity/races/humansaiyan/bodytype_female_" + (1 + palette(villager) % 2) + ".png");
                }
                yield dmz("textures/entity/races/humansaiyan/bodytype_male_" + (1 + palette(villager) % 2) + ".png");
            }
            case NAMEKIAN -> dmz("textures/entity/races/namekian/bodytype_" + palette(villager) + "_layer1.png");
        };
    }

    @Override
    public void handleAnimations(McaGeoVillager villager, long instanceId,
                                 AnimationState<McaGeoVillager> state) {
        super.handleAnimations(villager, instanceId, state);
        boolean showSaiyanTail = race(villager) == DragonRace.SAIYAN;
        // The hidden flag is written on every call, in both directions, so it always matches the
        // current villager rather than whichever villager was animated before. If the model has no
        // "tail1" bone, nothing happens.
        getBone("tail1").ifPresent(bone -> bone.setHidden(!showSaiyanTail));
    }

    @Override
    public ResourceLocation getAnimationResource(McaGeoVillager animatable) {
        return MOVEMENT;
    }
}
