/*
 * Renders GeckoLib entities that also implement McaGeoVillager, using DragonMcaRaceModel and three
 * render layers attached at construction. The overall tint comes from the entity's dragon race.
 * Each race has three shades, and one is picked steadily per entity from its UUID hash, so the
 * same villager keeps the same shade across frames and sessions.
 */
package com.eldanor.dragonmca.client;

import com.eldanor.dragonmca.race.DragonRace;
import com.eldanor.dragonmca.race.DragonRaceHolder;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

abstract class McaGeoRendererBridge<T extends Entity & McaGeoVillager> extends GeoEntityRenderer<T> {
    /**
     * Layers are added in this order, appearance, then hair, then race parts, all bound to this
     * renderer.
     */
    protected McaGeoRendererBridge(EntityRendererProvider.Context context) {
        super(context, new DragonMcaRaceModel());
        addRenderLayer(new DragonMcaAppearanceLayer<>(this));
        addRenderLayer(new DragonMcaHairLayer<>(this));
        addRenderLayer(new DragonMcaRacePartsLayer<>(this));
    }

    @Override
    public Color getRenderColor(T animatable, float partialTick, int packedLight) {
        // Casts without a check, so every rendered entity must also implement DragonRaceHolder or
        // this throws ClassCastException.
        DragonRace race = ((DragonRaceHolder) animatable).dragonMca$getRace();
        // floorMod keeps the result in 0..2 even for negative hashes. For example, a hash of -7
        // gives 2, which selects the third shade of the race.
        int variant = Math.floorMod(animatable.m_20148_().hashCode(), 3);
        // Entities with no race yet get one fixed neutral tone, whatever their variant.
        if (race == null) return Color.ofRGB(0.92F, 0.78F, 0.62F);
        return switch (race) {
            case HUMAN, SAIYAN -> variant == 0 ? Color.ofRGB(0.96F, 0.75F, 0.54F)
                    : variant == 1 ? Color.ofRGB(0.73F, 0.48F, 0.30F) : Color.ofRGB(0.42F, 0.25F, 0.16F);
            case MAJIN -> variant == 0 ? Color.ofRGB(0.96F, 0.38F, 0.72F)
                    : variant == 1 ? Color.ofRGB(0.57F, 0.22F, 0.83F) : Color.ofRGB(0.30F, 0.68F, 0.86F);
            case BIO_ANDROID -> variant == 0 ? Color.ofRGB(0.45F, 0.90F, 0.34F)
                    : variant == 1 ? Color.ofRGB(0.26F, 0.68F, 0.62F) : Color.ofRGB(0.70F, 0.43F, 0.82F);
            case FROST_DEMON -> variant == 0 ? Color.ofRGB(0.78F, 0.54F, 0.94F)
                    : variant == 1 ? Color.ofRGB(0.40F, 0.72F, 0.96F) : Color.ofRGB(0.94F, 0.52F, 0.50F);
            case NAMEKIAN -> variant == 0 ? Color.ofRGB(0.34F, 0.78F, 0.30F)
                    : variant == 1 ? Color.ofRGB(0.54F, 0.80F, 0.26F) : Color.ofRGB(0.18F, 0.56F, 0.42F);
        };
    }
}
