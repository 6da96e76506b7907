/** Stand-in for Minecraft's Screen, for running dragon_mca_compat off the game. */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/** A screen with vanilla's widget lists, focus, init on open and input routing to its children. */
public abstract class Screen implements Renderable, GuiEventListener {
    protected final Component f_96539_;
    private final List<GuiEventListener> f_96540_ = new ArrayList<>();
    private final List<Renderable> f_169369_ = new ArrayList<>();
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    private GuiEventListener focused;
    private boolean isDragging;
    private boolean initialized;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        if (!initialized) {
            m_7856_();
        } else {
            m_232761_();
        }
        initialized = true;
    }

    protected void m_7856_() {
    }

    protected void m_232761_() {
        m_169413_();
        m_7522_(null);
        m_7856_();
    }

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        f_169369_.add(widget);
        return m_7787_(widget);
    }

    protected <T extends GuiEventListener> T m_7787_(T listener) {
        f_96540_.add(listener);
        return listener;
    }

    protected void m_169413_() {
        f_169369_.clear();
        f_96540_.clear();
    }

    protected void m_264313_(GuiEventListener listener) {
        m_7522_(listener);
    }

    public List<? extends GuiEventListener> m_6702_() {
        return f_96540_;
    }

    public void m_7522_(GuiEventListener listener) {
        if (focused != null) focused.m_93692_(false);
        if (listener != null) listener.m_93692_(true);
        focused = listener;
    }

    public Optional<GuiEventListener> m_94729_(double mouseX, double mouseY) {
        for (GuiEventListener child : f_96540_) {
            if (child.m_5953_(mouseX, mouseY)) return Optional.of(child);
        }
        return Optional.empty();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : List.copyOf(f_169369_)) renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws nothing here; vanilla fills the background with a dark gradient in a world, or a dirt
     * texture otherwise.
     */
    public void m_280273_(GuiGraphics graphics) {
    }

    public void m_86600_() {
    }

    public void m_7861_() {
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public boolean m_6913_() {
        return true;
    }

    public boolean m_7043_() {
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(f_96540_)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                m_7522_(child);
                if (button == 0) isDragging = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        isDragging = false;
        return m_94729_(mouseX, mouseY).filter(child -> child.m_6348_(mouseX, mouseY, button)).isPresent();
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && isDragging && button == 0 && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return m_94729_(mouseX, mouseY).filter(child -> child.m_6050_(mouseX, mouseY, delta)).isPresent();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        // No Tab or arrow-key focus navigation happens here, unlike vanilla, which moves focus
        // between children before passing keys on.
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        return focused != null && focused.m_5534_(codePoint, modifiers);
    }

    @Override
    public void m_93692_(boolean focused) {
    }

    @Override
    public boolean m_93696_() {
        return focused != null;
    }
}
