/** Stand-in for Minecraft's DamageSource, for running dragon_mca_compat off the game. */
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    private final Entity causingEntity;
    private final Entity directEntity;

    public DamageSource(DamageType type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(DamageType type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(DamageType type) {
        this(type, null, null);
    }

    public Entity m_7640_() {
        return directEntity;
    }

    public Entity m_7639_() {
        return causingEntity;
    }

    /**
     * Tag membership comes from the type's own set, not from registry holder tags as in the game.
     */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return type.tags().contains(tag);
    }

    @Override
    public String toString() {
        return "DamageSource (" + type.msgId() + ")";
    }
}
