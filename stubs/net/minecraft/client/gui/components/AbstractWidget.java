/** Stand-in for Minecraft's AbstractWidget, for running dragon_mca_compat off the game. */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener {
    protected int f_93618_;
    protected int f_93619_;
    private int x;
    private int y;
    private Component message;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    private boolean focused;
    public Tooltip tooltip;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    public int m_252754_() { return x; }
    public int m_252907_() { return y; }
    public void m_252865_(int x) { this.x = x; }
    public void m_253211_(int y) { this.y = y; }
    public int m_5711_() { return f_93618_; }
    public int m_93694_() { return f_93619_; }
    public Component m_6035_() { return message; }
    public void m_257544_(Tooltip tooltip) { this.tooltip = tooltip; }

    /**
     * Draws nothing, unlike vanilla, which draws the widget when visible and updates its hovered
     * state.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    public void m_5716_(double mouseX, double mouseY) {
    }

    protected boolean m_93680_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (f_93623_ && f_93624_ && button == 0 && m_93680_(mouseX, mouseY)) {
            // Vanilla also plays the button click sound here; this stub plays none.
            m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return m_93680_(mouseX, mouseY);
    }

    @Override
    public void m_93692_(boolean focused) { this.focused = focused; }

    @Override
    public boolean m_93696_() { return focused; }
}
