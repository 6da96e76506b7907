/*
 * Lets the player choose a training length in minutes, then sends a TRAIN command and switches
 * back to the parent EmpiresScreen. The player can type into a digits-only box or press one of the
 * preset buttons. start() reads the box and rejects any value outside 1 to MAX_MINUTES by storing
 * a message in error. m_88315_ then draws that message in red in place of the prompt. On success
 * it sends "TRAIN:<n>" and sets the parent's status line. Cancel and m_7379_ go back to the parent
 * without sending anything.
 */
package com.eldanor.dragonmca.client;

import com.eldanor.dragonmca.EmpireNetwork;
import com.eldanor.dragonmca.NpcTraining;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Sub-screen for the TRAIN action: the player types how many minutes
 * the training should last.
 */
final class TrainScreen extends Screen {

    /**
     * The limit is read from NpcTraining, so this screen and the training code share one bound.
     */
    private static final int MAX_MINUTES = NpcTraining.MAX_TRAIN_MINUTES;

    private final EmpiresScreen parent;
    private EditBox minutes;
    /**
     * Empty means no error. m_88315_ checks isBlank() to choose between the prompt and this
     * message. Once set, it stays until a valid start() leaves the screen.
     */
    private String error = "";

    TrainScreen(EmpiresScreen parent) {
        super(Component.m_237113_("Train Units"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        int cx = f_96543_ / 2;
        int cy = f_96544_ / 2;

        minutes = new EditBox(f_96547_, cx - 40, cy - 10, 80, 20, Component.m_237113_("Minutes"));
        minutes.m_94199_(3);
        // Every character must be a digit, so minus signs and spaces are refused. An empty string
        // still passes allMatch, so the box can be cleared; start() then treats it as 0.
        minutes.m_94153_(s -> s.chars().allMatch(Character::isDigit));
        minutes.m_94144_("10");
        m_142416_(minutes);
        m_264313_(minutes);

        // Quick-pick buttons for common durations.
        int[] presets = {5, 15, 30, 60};
        // Buttons sit 50 px apart starting at cx-98 (cx-98, cx-48, cx+2, cx+52), each 46 wide. The
        // row therefore spans cx-98 to cx+98, the same width as the Start/Cancel row.
        for (int i = 0; i < presets.length; i++) {
            // Copying the preset into a final local makes each lambda capture its own number, so
            // each button writes only its own value into the box.
            final int preset = presets[i];
            m_142416_(Button.m_253074_(Component.m_237113_(preset + "m"),
                            b -> minutes.m_94144_(String.valueOf(preset)))
                    .m_252987_(cx - 98 + i * 50, cy + 16, 46, 20).m_253136_());
        }

        m_142416_(Button.m_253074_(Component.m_237113_("Start"), b -> start())
                .m_252987_(cx - 98, cy + 42, 96, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), b -> m_7379_())
                .m_252987_(cx + 2, cy + 42, 96, 20).m_253136_());
    }

    private void start() {
        int value;
        try {
            // An empty box, or digits too large for an int, throws here. Either case falls through
            // as 0, which the range check below rejects.
            value = Integer.parseInt(minutes.m_94155_());
        } catch (NumberFormatException e) {
            value = 0;
        }
        // For example, "0" fails the lower bound and MAX_MINUTES + 1 fails the upper. On failure
        // the method returns without sending, and the screen stays open.
        if (value < 1 || value > MAX_MINUTES) {
            error = "Enter 1 to " + MAX_MINUTES + " minutes.";
            return;
        }
        EmpireNetwork.command("TRAIN:" + value);
        // For example, 1 gives "Training for 1 minute." and 5 gives "Training for 5 minutes."
        parent.setStatus("Training for " + value + " minute" + (value == 1 ? "" : "s") + ".");
        Minecraft.m_91087_().m_91152_(parent);
    }

    @Override
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        final int cx = f_96543_ / 2;
        final int cy = f_96544_ / 2;

        // Window frame.
        g.m_280509_(cx - 108, cy - 52, cx + 108, cy + 70, 0xFF9A7A31);
        // This fill sits 2 px inside the one drawn before it on every side, so the first fill
        // shows only as a 2 px border.
        g.m_280509_(cx - 106, cy - 50, cx + 106, cy + 68, 0xF0181B25);
        g.m_280653_(f_96547_, f_96539_, cx, cy - 42, 0xFFE7C367);

        if (error.isBlank()) {
            g.m_280137_(f_96547_, "How long should they train? (minutes)", cx, cy - 26, 0xFFAEB9CF);
        } else {
            g.m_280137_(f_96547_, error, cx, cy - 26, 0xFFFF6B6B);
        }

        // Called after the frame and text so the widgets are drawn on top of the window
        // background.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
