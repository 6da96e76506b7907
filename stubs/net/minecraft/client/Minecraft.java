/** Stand-in for Minecraft's Minecraft (the client), for running dragon_mca_compat off the game. */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * The one integrated client. A run sets its local player and level (public fields); screens set with
 * m_91152_ are initialised at the window's GUI size; m_91398_ is one client tick.
 */
public class Minecraft {
    private static Minecraft instance;
    public final Font f_91062_ = new Font();
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public ResourceManager resourceManager = new MultiPackResourceManager();
    /** The GUI-scaled window size screens are initialised with (vanilla's 854x480 window at GUI scale 2). */
    public int guiWidth = 427;
    public int guiHeight = 240;
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();

    public static Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public void m_91152_(Screen screen) {
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, guiWidth, guiHeight);
    }

    /** A key press as the keyboard handler routes it: to the open screen, else to the key mappings. */
    public void pressKey(int keyCode) {
        if (f_91080_ != null) {
            f_91080_.m_7933_(keyCode, 0, 0);
            return;
        }
        InputConstants.Key key = InputConstants.Type.KEYSYM.m_84895_(keyCode);
        KeyMapping.m_90837_(key, true);
        KeyMapping.m_90835_(key);
        KeyMapping.m_90837_(key, false);
    }

    /** clearLevel: leaving the world fires Forge's LoggingOut for the local player, then drops player and level. */
    public void m_91320_(Screen next) {
        if (f_91073_ != null && f_91074_ != null) MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91074_));
        f_91074_ = null;
        f_91073_ = null;
        m_91152_(next);
    }

    public void m_91398_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_();
        if (f_91073_ != null) f_91073_.m_104726_(() -> true);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
