/** Stand-in for Minecraft's Component, for running dragon_mca_compat off the game. */
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent m_237113_(String text) { return new MutableComponent(text); }
}
