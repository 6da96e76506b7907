/*
 * Runs at the start of MCA's BreedableRelationship.giveGift. When NpcOutfit.relationshipOwner
 * resolves this relationship to a VillagerEntityMCA and NpcOutfit.tryWearGift reports it handled
 * the gift, the original gift logic is cancelled. In every other case giveGift runs unchanged.
 */
package com.eldanor.dragonmca.mixin;

import com.eldanor.dragonmca.NpcOutfit;

import forge.net.conczin.mca.entity.VillagerEntityMCA;
import forge.net.conczin.mca.entity.ai.BreedableRelationship;
import forge.net.conczin.mca.entity.ai.Memories;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = BreedableRelationship.class, remap = false)
public abstract class BreedableRelationshipGiftMixin {
    @Inject(method = "giveGift", at = @At("HEAD"), cancellable = true)
    private void dragonMca$wearGiftedOutfit(ServerPlayer player, Memories memory, CallbackInfo ci) {
        // Because && short-circuits, tryWearGift is called only when the owner is an MCA villager.
        if (NpcOutfit.relationshipOwner(this) instanceof VillagerEntityMCA villager
                && NpcOutfit.tryWearGift(villager, player, memory)) {
            ci.cancel();
        }
    }
}
