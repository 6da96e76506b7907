/*
 * Lets the player pick options for a set of dragon balls and hands them to
 * EmpireNetwork.createDragonBalls. The options live in a DragonBallCreation value that this class
 * never modifies. Each cycling button builds a new value with one field changed, and set() opens a
 * fresh screen around it, so the button labels, written once when the buttons are added, match the
 * values. The render override draws a title, then a preview panel of filled rectangles coloured
 * from the current choices, then lets the superclass draw.
 */
package com.eldanor.dragonmca.client;

import com.eldanor.dragonmca.EmpireNetwork;
import com.eldanor.dragonmca.dragonballs.DragonBallCreation;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

final class DragonBallCreatorScreen extends Screen {
    /**
     * Overwritten by the private constructor, which every construction path goes through; this
     * default matches the one the public constructor passes.
     */
    private DragonBallCreation creation = new DragonBallCreation(7, DragonBallCreation.BallStyle.EARTH,
            DragonBallCreation.DragonType.SHENRON, DragonBallCreation.DragonColor.GREEN,
            DragonBallCreation.DragonColor.ORANGE, DragonBallCreation.BallSize.PEARL, false);

    DragonBallCreatorScreen() { this(new DragonBallCreation(7, DragonBallCreation.BallStyle.EARTH,
            DragonBallCreation.DragonType.SHENRON, DragonBallCreation.DragonColor.GREEN,
            DragonBallCreation.DragonColor.ORANGE, DragonBallCreation.BallSize.PEARL, false)); }
    private DragonBallCreatorScreen(DragonBallCreation creation) { super(Component.m_237113_("Dragon Ball Creator")); this.creation = creation; }

    /**
     * Worked layout: with f_96543_ = 640, x = 320 - 215 = 105. The 200-wide column then ends at
     * 305, and the preview starting at 330 leaves a 25-pixel gap. Rows step by 24, and the
     * Create/Close row sits 32 below the last option.
     */
    @Override protected void m_7856_() {
        int x = this.f_96543_ / 2 - 215, y = this.f_96544_ / 2 - 82;
        // Amount cycles 2, 3, 4, 5, 6, 7 and back to 2, because 7 wraps to 2 and any other value
        // grows by one.
        m_142416_(Button.m_253074_(Component.m_237113_("Amount: " + creation.amount()),
                b -> set(new DragonBallCreation(creation.amount() == 7 ? 2 : creation.amount() + 1, creation.style(), creation.dragon(), creation.dragonColor(), creation.ballColor(), creation.size(), creation.crossDimension())))
                .m_252987_(x, y, 200, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Balls: Earth"), b -> {}).m_252987_(x, y + 24, 200, 20).m_253136_());
        // The enum buttons step to the next constant by ordinal and wrap with the modulo, so the
        // last constant goes back to the first.
        m_142416_(Button.m_253074_(Component.m_237113_("Dragon: " + creation.dragon()),
                b -> set(new DragonBallCreation(creation.amount(), creation.style(), DragonBallCreation.DragonType.values()[(creation.dragon().ordinal() + 1) % DragonBallCreation.DragonType.values().length], creation.dragonColor(), creation.ballColor(), creation.size(), creation.crossDimension())))
                .m_252987_(x, y + 48, 200, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Dragon Color: " + creation.dragonColor()),
                b -> set(new DragonBallCreation(creation.amount(), creation.style(), creation.dragon(), DragonBallCreation.DragonColor.values()[(creation.dragonColor().ordinal() + 1) % DragonBallCreation.DragonColor.values().length], creation.ballColor(), creation.size(), creation.crossDimension())))
                .m_252987_(x, y + 72, 200, 20).m_253136_());
        // The label gains a cost note for any ball colour other than ORANGE; the click only cycles
        // the colour and checks nothing.
        m_142416_(Button.m_253074_(Component.m_237113_("Ball Color: " + creation.ballColor() + (creation.ballColor() == DragonBallCreation.DragonColor.ORANGE ? "" : " (560k TP + Ki Protection)")),
                b -> set(new DragonBallCreation(creation.amount(), creation.style(), creation.dragon(), creation.dragonColor(), DragonBallCreation.DragonColor.values()[(creation.ballColor().ordinal() + 1) % DragonBallCreation.DragonColor.values().length], creation.size(), creation.crossDimension())))
                .m_252987_(x, y + 96, 200, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Size: " + sizeLabel(creation.size())),
                b -> set(new DragonBallCreation(creation.amount(), creation.style(), creation.dragon(), creation.dragonColor(), creation.ballColor(), DragonBallCreation.BallSize.values()[(creation.size().ordinal() + 1) % DragonBallCreation.BallSize.values().length], creation.crossDimension())))
                .m_252987_(x, y + 120, 200, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Scatter: " + (creation.crossDimension() ? "All Dimensions" : "This Dimension")),
                b -> set(new DragonBallCreation(creation.amount(), creation.style(), creation.dragon(), creation.dragonColor(), creation.ballColor(), creation.size(), !creation.crossDimension())))
                .m_252987_(x, y + 144, 200, 20).m_253136_());
        // Sends whatever creation this screen instance holds; the click does not close the screen.
        m_142416_(Button.m_253074_(Component.m_237113_("Create"), b -> EmpireNetwork.createDragonBalls(creation)).m_252987_(x, y + 176, 96, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Close"), b -> m_7379_()).m_252987_(x + 104, y + 176, 96, 20).m_253136_());
    }

    /**
     * The whole screen is replaced rather than this one edited, because each label is fixed text
     * built from creation; replacing it is what refreshes the labels.
     */
    private void set(DragonBallCreation next) { this.f_96541_.m_91152_(new DragonBallCreatorScreen(next)); }
    /**
     * The first four sizes have fixed labels; any other size shows its Earth-style block count as
     * N x N.
     */
    private static String sizeLabel(DragonBallCreation.BallSize size) { return switch (size) {
        case PEARL -> "Pearl (0.3)"; case ORB -> "Orb (0.5)"; case TINY -> "Tiny (0.6)"; case SMALL -> "Small (0.8)";
        default -> size + " (" + size.blocks(DragonBallCreation.BallStyle.EARTH) + "x" + size.blocks(DragonBallCreation.BallStyle.EARTH) + ")"; }; }

    @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        this.m_280273_(g);
        int px = this.f_96543_ / 2 + 10, py = this.f_96544_ / 2 - 86;
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, this.f_96544_ / 2 - 108, 0xFFE7C367);
        drawPreview(g, px, py);
        // Called last, so whatever the superclass draws lands on top of the title and the preview.
        super.m_88315_(g, mx, my, pt);
    }

    private void drawPreview(GuiGraphics g, int x, int y) {
        // Panel of 205 by 198 pixels, with 2-pixel gold bars along its top and bottom edges.
        g.m_280509_(x, y, x + 205, y + 198, 0xCC15111B);
        g.m_280509_(x, y, x + 205, y + 2, 0xFFE7C367);
        g.m_280509_(x, y + 196, x + 205, y + 198, 0xFFE7C367);
        g.m_280137_(this.f_96547_, "Live Preview", x + 102, y + 8, 0xFFFFE7A0);
        int dragonColor = color(creation.dragonColor());
        g.m_280488_(this.f_96547_, "Dragon: " + creation.dragon(), x + 10, y + 28, 0xFFFFFFFF);
        for (int i = 0; i < 10; i++) {
            // Body segments: x steps by 13 and y follows a sine wave truncated to int. For
            // example, i = 2 gives bx = x + 58 and by = y + 66 + (int)(sin 1.6 * 10) = y + 75,
            // with size 10. Size grows from 8 to 13 for i from 0 to 5, then stays at 13.
            int bx = x + 32 + i * 13, by = y + 66 + (int)(Math.sin(i * 0.8) * 10);
            int s = 8 + Math.min(i, 5);
            g.m_280509_(bx, by, bx + s, by + s, dragonColor);
        }
        // A 24-pixel head square at the right end of the body, with two white 4 by 7 marks above
        // it.
        g.m_280509_(x + 160, y + 54, x + 184, y + 78, dragonColor);
        g.m_280509_(x + 165, y + 48, x + 169, y + 55, 0xFFFFFFFF); g.m_280509_(x + 177, y + 48, x + 181, y + 55, 0xFFFFFFFF);
        g.m_280137_(this.f_96547_, creation.dragonColor().name(), x + 102, y + 96, dragonColor);

        g.m_280509_(x + 8, y + 110, x + 197, y + 111, 0xFF665A73);
        g.m_280488_(this.f_96547_, "Ball: " + creation.style() + " / " + creation.size(), x + 10, y + 118, 0xFFFFFFFF);
        int ballColor = color(creation.ballColor());
        int cx = x + 102, cy = y + 158;
        // A dark 52-pixel frame, then a 46-pixel ball in the chosen colour, then a translucent
        // white highlight.
        g.m_280509_(cx - 26, cy - 26, cx + 26, cy + 26, 0xFF171219);
        g.m_280509_(cx - 23, cy - 23, cx + 23, cy + 23, ballColor);
        g.m_280509_(cx - 17, cy - 19, cx - 5, cy - 13, 0x55FFFFFF);
        int ballCount = creation.amount();
        // One red dot per ball, four per row, stepping 9 across and 10 down. Seven balls give rows
        // of 4 and 3; the widest row ends at cx + 18, inside the ball's edge at cx + 23.
        for (int i = 0; i < ballCount; i++) { int bx = cx - 14 + (i % 4) * 9, by = cy - 10 + (i / 4) * 10; g.m_280509_(bx, by, bx + 5, by + 5, 0xFFFF1D1D); }
        g.m_280137_(this.f_96547_, creation.ballColor().name() + " · " + creation.size().blocks(creation.style()) + "x" + creation.size().blocks(creation.style()), x + 102, y + 187, 0xFFE7C367);
    }

    /**
     * A switch expression over an enum with no default must cover every constant, so these ten
     * cases are all of DragonColor, and a new constant will not compile until a case is added.
     */
    private static int color(DragonBallCreation.DragonColor color) { return switch (color) {
        case GREEN -> 0xFF47BD5A; case RED -> 0xFFD72C2C; case BLUE -> 0xFF3478F6; case GOLD -> 0xFFFFD449; case ORANGE -> 0xFFFF9D2E;
        case PINK -> 0xFFFF70B4; case PURPLE -> 0xFF994CDB; case BLACK -> 0xFF333238; case WHITE -> 0xFFF1F1F1; case CYAN -> 0xFF36DADA; }; }
}
