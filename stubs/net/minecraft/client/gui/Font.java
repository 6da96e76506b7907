/** Stand-in for Minecraft's Font, for running dragon_mca_compat off the game. */
package net.minecraft.client.gui;

/** A plain monospace font: every character is 6 pixels wide (vanilla's common advance). */
public class Font {
    public int m_92895_(String text) {
        return text == null ? 0 : text.length() * 6;
    }
}
