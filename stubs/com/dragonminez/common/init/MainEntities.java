/** Stand-in for DragonMineZ's MainEntities, for running dragon_mca_compat off the game. */
package com.dragonminez.common.init;

import com.dragonminez.common.init.entities.SpacePodEntity;
import com.dragonminez.common.init.entities.dragon.DragonWishEntity;
import com.dragonminez.common.init.entities.ki.KiDiskEntity;
import com.dragonminez.common.init.entities.ki.KiLaserEntity;
import com.dragonminez.common.init.entities.ki.KiWaveEntity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/** DMZ's entity types, registered under dragonminez:. */
public final class MainEntities {
    private static final Map<String, Supplier<EntityType<DragonWishEntity>>> WISH_DRAGONS = new LinkedHashMap<>();

    public static final Supplier<EntityType<KiWaveEntity>> KI_WAVE = register("ki_wave", EntityType.Builder.m_20704_(KiWaveEntity::new, MobCategory.MISC).m_20699_(1.0F, 1.0F));
    public static final Supplier<EntityType<KiDiskEntity>> KI_DISC = register("ki_disc", EntityType.Builder.m_20704_(KiDiskEntity::new, MobCategory.MISC).m_20699_(1.0F, 0.3F));
    public static final Supplier<EntityType<KiLaserEntity>> KI_LASER = register("ki_laser", EntityType.Builder.m_20704_(KiLaserEntity::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));
    public static final Supplier<EntityType<SpacePodEntity>> SPACE_POD = register("space_pod", EntityType.Builder.m_20704_(SpacePodEntity::new, MobCategory.MISC).m_20699_(1.5F, 1.5F));
    public static final Supplier<EntityType<DragonWishEntity>> SHENRON = wishDragon("shenron", 6.0F, 20.0F);
    public static final Supplier<EntityType<DragonWishEntity>> PORUNGA = wishDragon("porunga", 6.0F, 20.0F);

    static {
        wishDragon("dragon_3", 6.0F, 16.0F);
        wishDragon("dragon_4", 6.0F, 16.0F);
    }

    private MainEntities() {
    }

    private static <T extends Entity> Supplier<EntityType<T>> register(String name, EntityType.Builder<T> builder) {
        EntityType<T> type = builder.m_20712_("dragonminez:" + name);
        Registry.m_122965_(BuiltInRegistries.f_256780_, new ResourceLocation("dragonminez", name), type);
        return () -> type;
    }

    private static Supplier<EntityType<DragonWishEntity>> wishDragon(String name, float width, float height) {
        Supplier<EntityType<DragonWishEntity>> type = register(name,
                EntityType.Builder.<DragonWishEntity>m_20704_(DragonWishEntity::new, MobCategory.MISC).m_20699_(width, height).m_20719_());
        WISH_DRAGONS.put(name, type);
        return type;
    }

    public static Supplier<EntityType<DragonWishEntity>> getDragonWishEntityOrThrow(String id) {
        Supplier<EntityType<DragonWishEntity>> type = WISH_DRAGONS.get(id);
        if (type == null) throw new IllegalArgumentException("Unknown wish dragon: " + id);
        return type;
    }
}
