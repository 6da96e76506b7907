/** Stand-in for Minecraft's ConfirmScreen, for running dragon_mca_compat off the game. */
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** Asks a yes/no question; its Yes and No buttons call the callback with the choice. */
public class ConfirmScreen extends Screen {
    public final Component message;
    protected final Consumer<Boolean> f_95649_;

    public ConfirmScreen(Consumer<Boolean> callback, Component title, Component message) {
        super(title);
        this.f_95649_ = callback;
        this.message = message;
    }

    @Override
    protected void m_7856_() {
        int y = f_96544_ / 6 + 96;
        // Labels are literal text here, where vanilla uses the translatable yes and no components.
        m_142416_(Button.m_253074_(Component.m_237113_("Yes"), button -> f_95649_.accept(true))
                .m_252987_(f_96543_ / 2 - 155, y, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("No"), button -> f_95649_.accept(false))
                .m_252987_(f_96543_ / 2 - 155 + 160, y, 150, 20).m_253136_());
    }

    @Override
    public boolean m_6913_() {
        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            f_95649_.accept(false);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
