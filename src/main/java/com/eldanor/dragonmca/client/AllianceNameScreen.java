/*
 * Asks for a new alliance name with a 24 limit set on the field. Create trims the text, shows an
 * error under the buttons if nothing remains, and otherwise hands the name to the parent
 * EmpiresScreen and to the server before returning. Back and m_7379_ return to the parent without
 * saving.
 */
package com.eldanor.dragonmca.client;

import com.eldanor.dragonmca.EmpireNetwork;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

final class AllianceNameScreen extends Screen {
    private final EmpiresScreen parent;
    private EditBox nameField;
    /**
     * Empty means no error; only createAlliance sets it, and the render method shows it in red
     * while it is not empty.
     */
    private String error = "";

    AllianceNameScreen(EmpiresScreen parent) {
        super(Component.m_237113_("Create Alliance"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        int boxX = f_96543_ / 2 - 110;

        nameField = new EditBox(f_96547_, boxX, f_96544_ / 2 - 8, 220, 20, Component.m_237113_("Alliance name"));
        nameField.m_94199_(24);
        // Focused from the start so the player can type at once.
        nameField.m_93692_(true);
        m_142416_(nameField);

        m_142416_(Button.m_253074_(Component.m_237113_("Create Alliance"), button -> createAlliance())
                .m_252987_(f_96543_ / 2 - 110, f_96544_ / 2 + 25, 106, 20)
                .m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Back"), button -> m_7379_())
                .m_252987_(f_96543_ / 2 + 4, f_96544_ / 2 + 25, 106, 20)
                .m_253136_());
    }

    private void createAlliance() {
        // Trimmed, so a name of only spaces counts as empty and keeps the player on this screen.
        String name = nameField.m_94155_().trim();
        if (name.isEmpty()) {
            error = "Enter an alliance name first.";
            return;
        }
        // The parent is updated locally first so it shows the name without waiting for the server.
        parent.setAllianceName(name);
        // Persist it server-side too.
        EmpireNetwork.saveAlliance(name);
        f_96541_.m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        int left = f_96543_ / 2 - 130;
        int top = f_96544_ / 2 - 55;
        // A 2-pixel gold border framing a 260 by 118 panel, centred horizontally and starting 55
        // pixels above the middle.
        graphics.m_280509_(left - 2, top - 2, left + 262, top + 120, 0xFF9A7A31);
        graphics.m_280509_(left, top, left + 260, top + 118, 0xF0181B25);
        graphics.m_280653_(this.f_96547_, this.f_96539_, f_96543_ / 2, top + 14, 0xFFE7C367);
        graphics.m_280056_(this.f_96547_, "Choose a name for your new alliance.", left + 18, top + 34, 0xFFAEB9CF, false);
        if (!error.isEmpty()) {
            graphics.m_280137_(this.f_96547_, error, f_96543_ / 2, f_96544_ / 2 + 53, 0xFFFF7777);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }
}
