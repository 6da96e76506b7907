/*
 * Marks GeckoLib-animatable villagers; McaGeoRendererBridge requires its entities to implement it.
 */
package com.eldanor.dragonmca.client;

import software.bernie.geckolib.animatable.GeoEntity;

public interface McaGeoVillager extends GeoEntity {
}
