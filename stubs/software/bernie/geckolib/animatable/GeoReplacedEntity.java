/** Stand-in for GeckoLib's GeoReplacedEntity, for running dragon_mca_compat off the game. */
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.EntityType;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoReplacedEntity extends GeoAnimatable {
    EntityType<?> getReplacingEntityType();
}
