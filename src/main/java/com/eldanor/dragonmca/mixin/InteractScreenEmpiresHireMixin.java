/*
 * Accessor mixin exposing InteractScreen's private villager field;
 * AbstractDynamicScreenEmpireHireMixin casts the screen to this interface to read it, and handles
 * a null result.
 */
package com.eldanor.dragonmca.mixin;

import forge.net.conczin.mca.client.gui.InteractScreen;
import forge.net.conczin.mca.entity.VillagerLike;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = InteractScreen.class, remap = false)
public interface InteractScreenEmpiresHireMixin {
    @Accessor("villager")
    VillagerLike<?> dragonMca$getVillager();

}
