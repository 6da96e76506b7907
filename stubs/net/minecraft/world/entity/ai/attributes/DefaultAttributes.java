/** Stand-in for Minecraft's DefaultAttributes, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Attribute defaults per entity type (vanilla ones built in); Forge's EntityAttributeCreationEvent fills it through put. */
public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new ConcurrentHashMap<>();

    static {
        // Only these five types get defaults here; Minecraft provides defaults for every vanilla
        // living entity type.
        put(EntityType.f_20532_, LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0D).m_22268_(Attributes.f_22279_, 0.1D)
                .m_22266_(Attributes.f_22283_).m_22266_(Attributes.f_22286_).m_22265_());
        put(EntityType.f_20492_, Mob.m_21552_().m_22268_(Attributes.f_22279_, 0.5D).m_22268_(Attributes.f_22277_, 48.0D).m_22265_());
        put(EntityType.f_20460_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 100.0D).m_22268_(Attributes.f_22279_, 0.25D)
                .m_22268_(Attributes.f_22278_, 1.0D).m_22268_(Attributes.f_22281_, 15.0D).m_22265_());
        put(EntityType.f_20520_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 8.0D).m_22268_(Attributes.f_22279_, 0.23D).m_22265_());
        put(EntityType.f_20501_, Mob.m_21552_().m_22268_(Attributes.f_22277_, 35.0D).m_22268_(Attributes.f_22279_, 0.23D)
                .m_22268_(Attributes.f_22281_, 3.0D).m_22268_(Attributes.f_22284_, 2.0D).m_22265_());
    }

    private DefaultAttributes() {
    }

    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        return SUPPLIERS.get(type);
    }

    public static boolean m_22301_(EntityType<?> type) {
        return SUPPLIERS.containsKey(type);
    }
}
