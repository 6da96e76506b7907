/*
 * Picks the DragonMineZ body texture from the mirrored villager's race, gender and permanent form,
 * plus the body type that McaDmzAvatar.applyAppearance stored. McaDmzNpcModel holds one instance
 * and delegates its texture lookup here.
 */
package com.eldanor.dragonmca.client;

import com.dragonminez.client.model.DMZPlayerModel;
import com.eldanor.dragonmca.race.DragonRace;
import com.eldanor.dragonmca.race.DragonRaceHolder;

import forge.net.conczin.mca.entity.ai.relationship.Gender;

import net.minecraft.resources.ResourceLocation;

final class McaDmzBodyModel extends DMZPlayerModel<McaDmzAvatar> {
    McaDmzBodyModel() { super("human", ""); }

    @Override
    public ResourceLocation getTextureResource(McaDmzAvatar avatar) {
        // Needs copyFrom to have set the villager; a null race falls back to HUMAN as in the
        // avatar.
        DragonRace race = ((DragonRaceHolder) avatar.currentEntity()).dragonMca$getRace();
        if (race == null) {
            race = DragonRace.HUMAN;
        }
        int v = avatar.character().getBodyType();
        boolean female = avatar.currentEntity().getGenetics().getGender() == Gender.FEMALE;
        String path = switch (race) {
            // Human and Saiyan textures are numbered 1 and 2: 1 + v % 2 maps body type 1 to
            // texture 2 and body type 2 to texture 1.
            case HUMAN, SAIYAN -> "textures/entity/races/humansaiyan/bodytype_" + (female ? "female_" : "male_") + (1 + v % 2) + ".png";
            case MAJIN -> "textures/entity/races/majin/bodytype_" + (female ? "female_" : "male_") + v + "_layer1.png";
            // Ultra perfect reuses the perfect texture, and any other form uses base.
            case BIO_ANDROID -> "textures/entity/races/bioandroid/" + switch (((DragonRaceHolder) avatar.currentEntity()).dragonMca$getPermanentForm()) {
                case BIO_SEMI_PERFECT -> "semiperfect_" + v + "_layer1.png";
                case BIO_PERFECT -> "perfect_" + v + "_layer1.png";
                case BIO_ULTRA_PERFECT -> "perfect_" + v + "_layer1.png";
                default -> "base_" + v + "_layer1.png";
            };
            case FROST_DEMON -> "textures/entity/races/frostdemon/bodytype_" + v + "_layer1.png";
            case NAMEKIAN -> "textures/entity/races/namekian/bodytype_" + v + "_layer1.png";
        };
        return ResourceLocation.fromNamespaceAndPath("dragonminez", path);
    }
}
