/** Stand-in for Minecraft's DamageType, for running dragon_mca_compat off the game. */
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.TagKey;

/** A damage type: its message id, exhaustion and the damage-type tags it belongs to. */
public record DamageType(String msgId, float exhaustion, Set<TagKey<DamageType>> tags) {
    public DamageType(String msgId, float exhaustion) {
        this(msgId, exhaustion, Set.of());
    }
}
