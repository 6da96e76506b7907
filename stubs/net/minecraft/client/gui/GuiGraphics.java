/** Stand-in for Minecraft's GuiGraphics, for running dragon_mca_compat off the game. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Draws nothing; the text that would be drawn (strings and tooltip lines) is kept in {@link #drawnText}. */
public class GuiGraphics {
    public final List<String> drawnText = new ArrayList<>();
    public int scissorDepth;

    /**
     * Fills nothing, unlike vanilla, which paints the rectangle in the color.
     */
    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        drawnText.add(text);
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        drawnText.add(text.getString());
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        drawnText.add(text);
        return x + font.m_92895_(text) + (dropShadow ? 1 : 0);
    }

    /**
     * Only counts depth; vanilla also clips drawing to this rectangle.
     */
    public void m_280588_(int minX, int minY, int maxX, int maxY) {
        scissorDepth++;
    }

    public void m_280618_() {
        if (scissorDepth == 0) throw new IllegalStateException("Scissor stack underflow");
        scissorDepth--;
    }

    public void m_280666_(Font font, List<Component> lines, int mouseX, int mouseY) {
        for (Component line : lines) drawnText.add(line.getString());
    }
}
