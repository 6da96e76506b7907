/** Stand-in for DragonMineZ's DMZPlayerModel, for running dragon_mca_compat off the game. */
package com.dragonminez.client.model;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

/** The DMZ player model: geometry and texture of the player's race and body type (from its StatsData). */
public class DMZPlayerModel<T extends AbstractClientPlayer & GeoAnimatable> extends GeoModel<T> {
    private final String raceName;
    private final String customModel;

    public DMZPlayerModel(String raceName, String customModel) {
        this.raceName = raceName;
        this.customModel = customModel;
    }

    private String race(T player) {
        return player.getCapability(StatsCapability.INSTANCE).map(s -> s.getCharacter().getRaceName()).orElse(raceName);
    }

    private boolean female(T player) {
        return player.getCapability(StatsCapability.INSTANCE).map(s -> "female".equals(s.getCharacter().getGender())).orElse(false);
    }

    private int bodyType(T player) {
        return player.getCapability(StatsCapability.INSTANCE).map((StatsData s) -> s.getCharacter().getBodyType()).orElse(0);
    }

    @Override
    public ResourceLocation getModelResource(T player) {
        String name = customModel == null || customModel.isEmpty() ? race(player) + (female(player) ? "_slim" : "") : customModel;
        return new ResourceLocation("dragonminez", "geo/entity/races/" + name + ".geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(T player) {
        return new ResourceLocation("dragonminez", "textures/entity/races/" + race(player) + "/bodytype_"
                + (female(player) ? "female_" : "male_") + bodyType(player) + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(T player) {
        return new ResourceLocation("dragonminez", "animations/entity/races/movement.animation.json");
    }
}
