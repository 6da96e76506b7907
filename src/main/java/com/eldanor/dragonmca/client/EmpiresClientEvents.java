/*
 * Handles two client key bindings, defaulting to O and U. Registration adds both on the mod event
 * bus, and the outer class polls them on every client tick. O opens EmpiresScreen. U opens
 * DragonBallCreatorScreen only when a local player exists and its StatsCapability data reports the
 * race name "namekian", ignoring case.
 */
package com.eldanor.dragonmca.client;

import com.dragonminez.common.stats.StatsCapability;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dragon_mca_compat", value = Dist.CLIENT)
public final class EmpiresClientEvents {
    private static final KeyMapping OPEN_EMPIRES = new KeyMapping("key.dragon_mca_compat.open_empires",
            InputConstants.Type.KEYSYM, org.lwjgl.glfw.GLFW.GLFW_KEY_O, "key.categories.dragon_mca_compat");

    private static final KeyMapping OPEN_DRAGON_BALL_CREATOR =
            new KeyMapping("key.dragon_mca_compat.open_dragon_ball_creator",
                    InputConstants.Type.KEYSYM, org.lwjgl.glfw.GLFW.GLFW_KEY_U, "key.categories.dragon_mca_compat");

    private EmpiresClientEvents() {
    }

    /**
     * Key mappings are registered through a mod-bus event, while the tick handler below listens on
     * the default bus, so the two live in separate subscriber classes.
     */
    @Mod.EventBusSubscriber(modid = "dragon_mca_compat", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void registerKeys(RegisterKeyMappingsEvent event) {
            event.register(OPEN_EMPIRES);
            event.register(OPEN_DRAGON_BALL_CREATOR);
        }
    }

    @SubscribeEvent
    public static void openEmpiresScreen(TickEvent.ClientTickEvent event) {
        // Client ticks fire in both the START and END phases, and handling only END keeps each
        // press from being processed twice.
        if (event.phase != TickEvent.Phase.END) return;
        // Loops while m_90859_ returns true, opening the screen on each pass.
        while (OPEN_EMPIRES.m_90859_()) {
            Minecraft.m_91087_().m_91152_(new EmpiresScreen());
        }
        while (OPEN_DRAGON_BALL_CREATOR.m_90859_()) {
            // With no player, continue moves on to the next check without opening anything.
            if (Minecraft.m_91087_().f_91074_ == null) continue;
            // If the capability is absent, nothing opens.
            Minecraft.m_91087_().f_91074_.getCapability(StatsCapability.INSTANCE).ifPresent(data -> {
                if ("namekian".equalsIgnoreCase(data.getCharacter().getRaceName())) {
                    Minecraft.m_91087_().m_91152_(new DragonBallCreatorScreen());
                }
            });
        }
    }
}
