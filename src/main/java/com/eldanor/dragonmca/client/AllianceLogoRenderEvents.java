/*
 * Draws an alliance logo item above living entities after they render: MCA villagers use the logo
 * held through DragonRaceHolder, the local player uses EmpireClientState.logo(), and other
 * entities or an empty stack draw nothing. The item is lifted 0.42 above the entity's height,
 * turned to face the camera, scaled to 0.58 and drawn as a GUI item.
 */
package com.eldanor.dragonmca.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.eldanor.dragonmca.race.DragonRaceHolder;

import forge.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dragon_mca_compat", value = Dist.CLIENT)
public final class AllianceLogoRenderEvents {
    private AllianceLogoRenderEvents() {
    }

    @SubscribeEvent
    public static void renderAllianceLogo(RenderLivingEvent.Post<?, ?> event) {
        LivingEntity entity = event.getEntity();
        ItemStack logo = ItemStack.f_41583_;
        if (entity instanceof VillagerEntityMCA villager) {
            // The cast requires every VillagerEntityMCA to also implement DragonRaceHolder, or it
            // throws ClassCastException.
            logo = ((DragonRaceHolder) villager).dragonMca$getEmpireLogo();
        } else if (entity instanceof Player player && player == Minecraft.m_91087_().f_91074_) {
            logo = EmpireClientState.logo();
        }
        if (logo.m_41619_()) {
            return;
        }

        PoseStack pose = event.getPoseStack();
        // Pushed here and popped at the end so the lift, rotation and scale do not leak into later
        // rendering.
        pose.m_85836_();
        pose.m_85837_(0.0D, entity.m_20206_() + 0.42D, 0.0D);
        // Flatten onto the plane facing the camera so the logo is never seen edge-on.
        pose.m_252781_(Minecraft.m_91087_().m_91290_().m_253208_());
        pose.m_85841_(0.58F, 0.58F, 0.58F);
        MultiBufferSource buffers = event.getMultiBufferSource();
        Minecraft.m_91087_().m_91291_().m_269128_(logo, ItemDisplayContext.GUI, 15728880,
                OverlayTexture.f_118083_, pose, buffers, entity.m_9236_(), entity.m_19879_());
        pose.m_85849_();
    }
}
