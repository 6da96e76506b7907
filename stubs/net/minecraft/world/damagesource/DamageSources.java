/** Stand-in for Minecraft's DamageSources, for running dragon_mca_compat off the game. */
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Builds its types as fixed constants behind a no-argument constructor, whereas Minecraft's class
 * takes a RegistryAccess and looks the types up in the damage type registry.
 */
public class DamageSources {
    public static final DamageType ON_FIRE = new DamageType("onFire", 0.0F);
    public static final DamageType LAVA = new DamageType("lava", 0.1F);
    public static final DamageType GENERIC = new DamageType("generic", 0.0F);
    public static final DamageType MOB_ATTACK = new DamageType("mob", 0.1F);
    public static final DamageType PLAYER_ATTACK = new DamageType("player", 0.1F);
    public static final DamageType OUT_OF_WORLD = new DamageType("outOfWorld", 0.0F, Set.of(DamageTypeTags.f_268738_));
    public static final DamageType GENERIC_KILL = new DamageType("genericKill", 0.0F, Set.of(DamageTypeTags.f_268738_));

    private final DamageSource onFire = new DamageSource(ON_FIRE);
    private final DamageSource lava = new DamageSource(LAVA);
    private final DamageSource generic = new DamageSource(GENERIC);
    private final DamageSource outOfWorld = new DamageSource(OUT_OF_WORLD);
    private final DamageSource genericKill = new DamageSource(GENERIC_KILL);

    public DamageSource m_269387_() {
        return onFire;
    }

    public DamageSource m_269233_() {
        return lava;
    }

    public DamageSource m_269264_() {
        return generic;
    }

    public DamageSource m_269341_() {
        return outOfWorld;
    }

    public DamageSource m_287172_() {
        return genericKill;
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(MOB_ATTACK, mob);
    }

    public DamageSource m_269075_(Player player) {
        return new DamageSource(PLAYER_ATTACK, player);
    }
}
