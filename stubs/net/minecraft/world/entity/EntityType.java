/** Stand-in for Minecraft's EntityType, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<ItemEntity> f_20461_ = register("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20702_(6).m_20717_(20));
    public static final EntityType<IronGolem> f_20460_ = register("iron_golem", Builder.<IronGolem>m_20704_(IronGolem::new, MobCategory.MISC).m_20699_(1.4F, 2.7F).m_20702_(10));
    public static final EntityType<Player> f_20532_ = register("player", Builder.<Player>m_20710_(MobCategory.MISC).m_20698_().m_20699_(0.6F, 1.8F).m_20702_(32).m_20717_(2));
    public static final EntityType<Sheep> f_20520_ = register("sheep", Builder.<Sheep>m_20704_(Sheep::new, MobCategory.CREATURE).m_20699_(0.9F, 1.3F).m_20702_(10));
    public static final EntityType<Villager> f_20492_ = register("villager", Builder.<Villager>m_20704_(Villager::new, MobCategory.MISC).m_20699_(0.6F, 1.95F).m_20702_(10));
    public static final EntityType<Zombie> f_20501_ = register("zombie", Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20702_(8));

    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        return Registry.m_122965_(BuiltInRegistries.f_256780_, new ResourceLocation(id), builder.m_20712_(id));
    }

    private final EntityFactory<T> factory;
    private final boolean fireImmune;
    private final float width;
    private final float height;
    private final String id;

    public EntityType(EntityFactory<T> factory, MobCategory category, boolean serialize, boolean fireImmune,
                      float width, float height, int clientTrackingRange, int updateInterval, String id) {
        // Category, serialize flag, client tracking range and update interval are accepted but
        // dropped here, unlike Minecraft's EntityType, which keeps them and returns them through
        // its getters.
        this.factory = factory;
        this.fireImmune = fireImmune;
        this.width = width;
        this.height = height;
        this.id = id;
    }

    /** Makes a new entity of this type through its factory (null for types that cannot be made, like players). */
    public T m_20615_(Level level) {
        return factory.m_20721_(this, level);
    }

    public boolean m_20672_() {
        return fireImmune;
    }

    public float m_20678_() {
        return width;
    }

    public float m_20679_() {
        return height;
    }

    public String m_20675_() {
        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(this);
        if (key == null || BuiltInRegistries.f_256780_.m_7745_(key) != this) return "entity." + id;
        return "entity." + key.m_135827_() + "." + key.m_135815_();
    }

    @Override
    public String toString() {
        return id;
    }

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private boolean serialize = true;
        private boolean fireImmune;
        private float width = 0.6F;
        private float height = 1.8F;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) {
            return new Builder<>((type, level) -> null, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> m_20698_() {
            this.serialize = false;
            return this;
        }

        public Builder<T> m_20719_() {
            this.fireImmune = true;
            return this;
        }

        public Builder<T> m_20702_(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public Builder<T> m_20717_(int interval) {
            this.updateInterval = interval;
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, serialize, fireImmune, width, height, clientTrackingRange, updateInterval, id);
        }
    }
}
