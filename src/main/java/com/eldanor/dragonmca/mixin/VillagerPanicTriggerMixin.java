/*
 * Hooks the head of VillagerPanicTrigger's methods that take a level, a villager and a game time,
 * and returns early for villagers that DmzGuard.isBrave accepts. All other villagers run the
 * normal behavior.
 */
package com.eldanor.dragonmca.mixin;

import com.eldanor.dragonmca.DmzGuard;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.behavior.VillagerPanicTrigger;
import net.minecraft.world.entity.npc.Villager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Braves never panic: the start and tick of {@link VillagerPanicTrigger} are
 * cancelled for villagers that {@link DmzGuard#isBrave} accepts.
 */
@Mixin(value = VillagerPanicTrigger.class, remap = false)
public abstract class VillagerPanicTriggerMixin {

    /**
     * Four descriptors are listed: two by m_ names and two by start and tick. require = 0 lets the
     * mixin apply even when some of them match no method.
     */
    @Inject(method = {
            "m_6735_(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/entity/npc/Villager;J)V",
            "m_6725_(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/entity/npc/Villager;J)V",
            "start(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/entity/npc/Villager;J)V",
            "tick(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/entity/npc/Villager;J)V"
    }, at = @At("HEAD"), cancellable = true, require = 0)
    private void dragonMca$braveUnitsNeverPanic(ServerLevel level, Villager villager, long gameTime, CallbackInfo ci) {
        // This check runs before any of the original body, so for a brave villager that call skips
        // all of it.
        if (DmzGuard.isBrave(villager)) {
            ci.cancel();
        }
    }
}
