/*
 * Registers three custom dragon entity types under the dragon_mca_compat namespace and supplies an
 * attribute set for each. The RegistryObject fields are lazy handles: their builder lambdas run
 * only after register(modEventBus) has attached ENTITIES to the mod event bus, so CUSTOM_1,
 * CUSTOM_2 and CUSTOM_3 cannot be resolved with get() before then. The nested Events class listens
 * on the mod bus for attribute creation and pairs each registered type with the attributes from
 * its entity class's createAttributes().
 */
package com.eldanor.dragonmca.dragonballs;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class DragonBallEntities {
    private DragonBallEntities() {}

    /**
     * Each name passed to register is joined with this namespace, so "custom_1" becomes the id
     * dragon_mca_compat:custom_1.
     */
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "dragon_mca_compat");
    public static final RegistryObject<EntityType<CustomDragonEntity>> CUSTOM_1 = ENTITIES.register("custom_1",
            () -> EntityType.Builder.m_20704_(CustomDragonEntity::new, MobCategory.MISC)
                    .m_20699_(4f, 13f)
                    .m_20719_()
                    .m_20712_("custom_1")
    );
    /**
     * Unlike CUSTOM_1, the CUSTOM_2 and CUSTOM_3 builders also call m_20702_(16) and m_20717_(3)
     * before m_20712_.
     */
    public static final RegistryObject<EntityType<CustomDragon2Entity>> CUSTOM_2 = ENTITIES.register("custom_2",
            () -> EntityType.Builder.m_20704_(CustomDragon2Entity::new, MobCategory.MISC)
                    .m_20699_(5f, 16f)
                    .m_20719_()
                    .m_20702_(16)
                    .m_20717_(3)
                    .m_20712_("custom_2")
    );
    public static final RegistryObject<EntityType<CustomDragon3Entity>> CUSTOM_3 = ENTITIES.register("custom_3",
            () -> EntityType.Builder.m_20704_(CustomDragon3Entity::new, MobCategory.MISC)
                    .m_20699_(8f, 8f)
                    .m_20719_()
                    .m_20702_(16)
                    .m_20717_(3)
                    .m_20712_("custom_3")
    );

    public static void register(IEventBus modEventBus) {
        ENTITIES.register(modEventBus);
    }

    @Mod.EventBusSubscriber(modid = "dragon_mca_compat", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Events {
        @SubscribeEvent
        public static void attributes(EntityAttributeCreationEvent event) {
            // Each of the three types registered above gets an entry here; a type added to
            // ENTITIES with its own attributes needs a matching put.
            event.put(CUSTOM_1.get(), CustomDragonEntity.createAttributes().m_22265_());
            event.put(CUSTOM_2.get(), CustomDragon2Entity.createAttributes().m_22265_());
            event.put(CUSTOM_3.get(), CustomDragon3Entity.createAttributes().m_22265_());
        }
    }
}
