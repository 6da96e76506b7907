/** Stand-in for Forge's EntityAttributeCreationEvent, for running dragon_mca_compat off the game. */
package net.minecraftforge.event.entity;

import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.eventbus.api.Event;

/** Fired on the mod bus; each put becomes the entity type's attribute defaults. */
public class EntityAttributeCreationEvent extends Event {
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier> map;

    public EntityAttributeCreationEvent(Map<EntityType<? extends LivingEntity>, AttributeSupplier> map) {
        this.map = map;
    }

    /**
     * This overwrites existing defaults, while Forge throws on a duplicate type.
     */
    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier map) {
        this.map.put(entity, map);
        DefaultAttributes.put(entity, map);
    }
}
