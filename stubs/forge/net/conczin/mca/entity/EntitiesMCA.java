/** Stand-in for MCA's EntitiesMCA, for running dragon_mca_compat off the game. */
package forge.net.conczin.mca.entity;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

/** MCA's villager entity types, registered as mca:male_villager and mca:female_villager with their attributes. */
public final class EntitiesMCA {
    public static final Supplier<EntityType<VillagerEntityMCA>> MALE_VILLAGER = register("male_villager");
    public static final Supplier<EntityType<VillagerEntityMCA>> FEMALE_VILLAGER = register("female_villager");

    private EntitiesMCA() {
    }

    private static Supplier<EntityType<VillagerEntityMCA>> register(String name) {
        EntityType<VillagerEntityMCA> type = EntityType.Builder.m_20704_(VillagerEntityMCA::new, MobCategory.MISC)
                .m_20699_(0.6F, 2.0F).m_20702_(10).m_20712_("mca:" + name);
        Registry.m_122965_(BuiltInRegistries.f_256780_, new ResourceLocation("mca", name), type);
        DefaultAttributes.put(type, VillagerEntityMCA.createVillagerAttributes().m_22265_());
        return () -> type;
    }
}
