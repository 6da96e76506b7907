/** Stand-in for Minecraft's Renderable, for running dragon_mca_compat off the game. */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {
    void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
