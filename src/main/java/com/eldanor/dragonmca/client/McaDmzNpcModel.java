/*
 * Chooses the avatar's GeckoLib geometry from the mirrored villager's race, gender and permanent
 * and combat forms. Textures come from a shared McaDmzBodyModel. The animation file switches to
 * the combat set while the villager has a non-blank combat animation with ticks left, which
 * matches the combat check in McaDmzAvatar's main controller apart from its m_6162_ test.
 */
package com.eldanor.dragonmca.client;

import com.eldanor.dragonmca.race.DragonCombatForm;
import com.eldanor.dragonmca.race.DragonPermanentForm;
import com.eldanor.dragonmca.race.DragonRace;
import com.eldanor.dragonmca.race.DragonRaceHolder;

import forge.net.conczin.mca.entity.ai.relationship.Gender;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

final class McaDmzNpcModel extends GeoModel<McaDmzAvatar> {
    @Override
    public ResourceLocation getModelResource(McaDmzAvatar avatar) {
        DragonRace race = ((DragonRaceHolder) avatar.currentEntity()).dragonMca$getRace();
        if (race == null) race = DragonRace.HUMAN;
        DragonRaceHolder holder = (DragonRaceHolder) avatar.currentEntity();
        DragonPermanentForm form = holder.dragonMca$getPermanentForm();
        DragonCombatForm battle = holder.dragonMca$getCombatForm();
        boolean female = avatar.currentEntity().getGenetics().getGender() == Gender.FEMALE;
        return switch (race) {
            // Only HUMAN uses the combat form for its geometry; HUMAN_BUFFED switches to the
            // buffed models.
            case HUMAN -> dmz(battle == DragonCombatForm.HUMAN_BUFFED ? (female ? "geo/entity/races/hbuffed_fem.geo.json" : "geo/entity/races/hbuffed.geo.json") : (female ? "geo/entity/races/human_slim.geo.json" : "geo/entity/races/human.geo.json"));
            // Saiyan and Namekian share the human geometry, slim for female villagers.
            case SAIYAN, NAMEKIAN -> dmz(female ? "geo/entity/races/human_slim.geo.json" : "geo/entity/races/human.geo.json");
            case MAJIN -> dmz(female ? "geo/entity/races/majin_slim.geo.json" : "geo/entity/races/majin.geo.json");
            // BIO_ULTRA_PERFECT gets its own geometry here, though the body texture reuses the
            // perfect one.
            case BIO_ANDROID -> dmz(form == DragonPermanentForm.BIO_SEMI_PERFECT ? "geo/entity/races/bioandroid_semi.geo.json" : form == DragonPermanentForm.BIO_PERFECT ? "geo/entity/races/bioandroid_perfect.geo.json" : form == DragonPermanentForm.BIO_ULTRA_PERFECT ? "geo/entity/races/bioandroid_ultra.geo.json" : "geo/entity/races/bioandroid.geo.json");
            // Frost demon geometry follows the combat form; any other combat form uses the base
            // geometry.
            case FROST_DEMON -> dmz(battle == DragonCombatForm.FROST_SECOND ? "geo/entity/races/frostdemon_second.geo.json" : battle == DragonCombatForm.FROST_THIRD ? "geo/entity/races/frostdemon_third.geo.json" : battle == DragonCombatForm.FROST_FIFTH ? "geo/entity/races/frostdemon_fifth.geo.json" : "geo/entity/races/frostdemon.geo.json");
        };
    }
    private static ResourceLocation dmz(String path) { return ResourceLocation.fromNamespaceAndPath("dragonminez", path); }
    /**
     * One shared instance, used only for its texture lookup.
     */
    private static final McaDmzBodyModel BODY = new McaDmzBodyModel();
    @Override public ResourceLocation getTextureResource(McaDmzAvatar avatar) {
        return BODY.getTextureResource(avatar);
    }
    @Override public ResourceLocation getAnimationResource(McaDmzAvatar avatar) {
        // Without ticks left or with a blank name the movement file is used, so animation ids must
        // exist in whichever file is active.
        if (avatar.currentEntity() instanceof DragonRaceHolder holder && holder.dragonMca$getCombatAnimationTicks() > 0 && !holder.dragonMca$getCombatAnimation().isBlank())
            return dmz("animations/entity/races/combat.animation.json");
        return dmz("animations/entity/races/movement.animation.json");
    }
}
