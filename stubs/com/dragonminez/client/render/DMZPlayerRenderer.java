/** Stand-in for DragonMineZ's DMZPlayerRenderer, for running dragon_mca_compat off the game. */
package com.dragonminez.client.render;

import com.dragonminez.client.model.DMZPlayerModel;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Renders a player as its DMZ avatar through GeckoLib. */
public class DMZPlayerRenderer<T extends AbstractClientPlayer & GeoAnimatable> extends GeoEntityRenderer<T> {
    public DMZPlayerRenderer(EntityRendererProvider.Context context, DMZPlayerModel<T> model) {
        super(context, model);
    }
}
