/*
 * Builds a client-side command panel for MCA units. A fixed left column shows the alliance and has
 * Create, Edit, Disband and Logo buttons; a scrollable right-hand grid holds order, formation and
 * camp buttons. Each grid button either sends its command string through EmpireNetwork and sets
 * the status line, or, for TRAIN, opens TrainScreen. The scroll view is built by hand: buttons
 * keep content coordinates, layoutScroll shifts them by the scroll offset, drawing is clipped to
 * the view, and clicks outside the view are kept from them. Alliance data lives in
 * EmpireClientState, and a tick check compares its blank/set state against hadAlliance.
 */
package com.eldanor.dragonmca.client;

import com.eldanor.dragonmca.EmpireNetwork;
import com.eldanor.dragonmca.race.DragonRaceHolder;

import forge.net.conczin.mca.entity.VillagerEntityMCA;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

final class EmpiresScreen extends Screen {
    /**
     * Panel geometry is recomputed every time m_7856_ runs; every view bound below is derived from
     * it.
     */
    private int left;
    private int top;
    private int panelWidth;
    /**
     * Text drawn in the bottom strip, replaced by button handlers, setStatus and setAllianceName.
     */
    private String status = "Select an order for your MCA units.";
    private String allianceName = "";
    /**
     * Cached result of nearbyHiredUnits, refreshed by the draw method only after more than 500 has
     * passed on the Util.m_137550_ clock since hiredCountedAt.
     */
    private int hiredCount;
    private long hiredCountedAt;

    EmpiresScreen() {
        super(Component.m_237113_("Empires Command Table"));
    }

    /**
     * Bounds of the scroll view, which match the right-hand panel rectangle filled in the draw
     * method.
     */
    private int viewX0() { return left + 128; }
    private int viewX1() { return left + panelWidth - 8; }
    private int viewY0() { return top + 31; }
    private int viewY1() { return top + 188; }
    /**
     * With the default three sections, contentHeight is 210 and the view is 157 high, so maxScroll
     * is 53; content that fits gives 0 and disables the bar.
     */
    private int maxScroll() { return Math.max(0, contentHeight - (viewY1() - viewY0())); }

    @Override
    protected void m_7856_() {
        // A fresh alliance request goes out on every layout pass, including the passes triggered
        // from m_86600_.
        EmpireNetwork.requestAlliance();
        // Example: a width of 600 gives min(500, 580) = 500 and left = 50, so the view runs from x
        // 178 to 542.
        this.panelWidth = Math.min(500, this.f_96543_ - 20);
        this.left = (this.f_96543_ - this.panelWidth) / 2;
        this.top = Math.max(22, (this.f_96544_ - 230) / 2);
        // Both lists are cleared first so repeated layout passes do not stack duplicate buttons
        // and headers.
        scrollButtons.clear();
        headers.clear();

        // y is in content coordinates relative to viewY0, and each section returns the y just
        // below its last row.
        int y = 6;
        y = section("ORDERS", y, new String[][]{
                {"Follow", "Follow leader", "FOLLOW"}, {"Hold", "Hold position", "HOLD"},
                {"Defend", "Defend you while holding", "DEFEND"}, {"Attack", "Armed: strike a target to send your strongest", "ATTACK"},
                {"Retreat", "Return to you and disengage", "RETREAT"}, {"Wander", "Wander and defend self", "WANDER"},
                {"Aggressive", "Pillage: burn and kill all foes", "AGGRESSIVE"}, {"Train", null, "TRAIN"},
                {"Gather", "Five-wide formation at your position", "GATHER"},
        });
        y = section("FORMATIONS", y + 4, new String[][]{
                {"Line", "Formation: Line", "LINE"}, {"Wedge", "Formation: Wedge", "WEDGE"},
                {"Ring", "Formation: Ring", "RING"}, {"Column", "Formation: Column", "COLUMN"},
                {"Scatter", "Formation: Scatter", "SCATTER"}, {"Rally", "Rally at leader", "RALLY"},
        });
        y = section("CAMP", y + 4, new String[][]{
                {"Settle", "Make camp here: chop, shear, build beds", "SETTLE"},
                {"Unsettle", "Pack up camp and follow, carrying supplies", "UNSETTLE"},
        });
        // Traced with the lists above: ORDERS ends at 95, FORMATIONS at 163, CAMP at 206, giving
        // 210.
        contentHeight = y + 4;
        // The previous scroll value is kept across layout passes but clamped so it never exceeds
        // the new maxScroll.
        scroll = Math.min(scroll, maxScroll());
        layoutScroll();

        // The left column has two layouts: Create alone in the 151 slot when no alliance is named,
        // or Edit at 128 plus Disband at 151.
        if (EmpireClientState.allianceName().isBlank()) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("Create"),
                            button -> Minecraft.m_91087_().m_91152_(new AllianceNameScreen(this)))
                    .m_252987_(left + 17, top + 151, 98, 20)
                    .m_253136_());
        } else {
            this.m_142416_(Button.m_253074_(Component.m_237113_("Edit"),
                            button -> Minecraft.m_91087_().m_91152_(new AllianceEditScreen(this)))
                    .m_252987_(left + 17, top + 128, 98, 20)
                    .m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237113_("Disband"), button ->
                            Minecraft.m_91087_().m_91152_(new ConfirmScreen(yes -> {
                                // Only a confirmed answer sends the disband and clears the local
                                // name and logo; either answer returns to this same screen
                                // instance.
                                if (yes) {
                                    EmpireNetwork.disbandAlliance();
                                    EmpireClientState.setAllianceName("");
                                    EmpireClientState.setLogo(null);
                                    status = "Alliance disbanded.";
                                }
                                Minecraft.m_91087_().m_91152_(this);
                            }, Component.m_237113_("Disband " + EmpireClientState.allianceName() + "?"),
                                    Component.m_237113_("Every member will be released from your empire. This can't be undone."))))
                    .m_252987_(left + 17, top + 151, 98, 20)
                    .m_253136_());
        }
        this.m_142416_(Button.m_253074_(Component.m_237113_("Logo"),
                        button -> Minecraft.m_91087_().m_91152_(new AllianceLogoScreen(this)))
                .m_252987_(left + 17, top + 174, 98, 20)
                .m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Close"), button -> m_7379_())
                .m_252987_(left + panelWidth - 72, top + 198, 60, 20)
                .m_253136_());
    }

    /**
     * Adds a header and a three-column grid of buttons whose positions are stored relative to the
     * view, not the screen.
     */
    private int section(String title, int y, String[][] commands) {
        headers.add(new Header(title, y));
        y += HEADER;
        // The 6 and 14 leave room at the edges and for the scroll bar. Example: a 364-wide view
        // gives usable 344 and buttonWidth min(108, 109) = 108.
        int usable = viewX1() - viewX0() - 6 - 14;
        int buttonWidth = Math.min(108, (usable - 16) / 3);
        for (int i = 0; i < commands.length; i++) {
            String label = commands[i][0];
            String newStatus = commands[i][1];
            String command = commands[i][2];
            // Column spacing is buttonWidth plus 8, so with 108-wide buttons the third column
            // starts at 8 + 2 * 116 = 240.
            int x = 8 + (i % 3) * (buttonWidth + 8);
            int rowY = y + (i / 3) * ROW;
            // TRAIN opens TrainScreen and never sends a command, so its null status text is never
            // read.
            Button button = "TRAIN".equals(command)
                    ? Button.m_253074_(Component.m_237113_(label), b -> Minecraft.m_91087_().m_91152_(new TrainScreen(this)))
                            .m_252987_(0, 0, buttonWidth, 20).m_253136_()
                    : Button.m_253074_(Component.m_237113_(label), b -> {
                        // The command string is captured per button; the status takes the row's
                        // description plus a full stop.
                        EmpireNetwork.command(command);
                        status = newStatus + ".";
                    }).m_252987_(0, 0, buttonWidth, 20).m_253136_();
            // Scroll buttons are drawn manually inside the scissor area, so they are not added as renderables.
            m_7787_(button);
            scrollButtons.add(new Placed(button, x, rowY));
        }
        // Rounds the row count up: 9 commands give (9 + 2) / 3 = 3 rows, and 2 commands give 1
        // row.
        return y + ((commands.length + 2) / 3) * ROW;
    }

    private void layoutScroll() {
        // Button positions are integers, so the fractional scroll is rounded once and reused for
        // every button.
        int offset = (int) Math.round(scroll);
        for (Placed p : scrollButtons) {
            p.button().m_252865_(viewX0() + p.x());
            p.button().m_253211_(viewY0() + p.y() - offset);
            int by = p.button().m_252907_();
            // f_93624_ is true when any part of the 20-high button overlaps the view vertically;
            // the draw method only draws buttons with it set.
            p.button().f_93624_ = by + 20 > viewY0() && by < viewY1();
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Wheel input is consumed only over the view rectangle; elsewhere it goes to the
        // superclass.
        if (mouseX >= viewX0() && mouseX <= viewX1() && mouseY >= viewY0() && mouseY <= viewY1()) {
            // Each unit of delta moves 18 pixels, and the result is clamped to the 0 to maxScroll
            // range.
            scroll = Math.max(0, Math.min(maxScroll(), scroll - delta * 18));
            layoutScroll();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int barX = viewX1() - BAR_W - 2;
        // The bar hit area is a BAR_W strip at the view's right edge, and it only exists when
        // there is something to scroll.
        if (maxScroll() > 0 && mouseX >= barX && mouseX <= barX + BAR_W && mouseY >= viewY0() && mouseY <= viewY1()) {
            draggingBar = true;
            dragTo(mouseY);
            return true;
        }
        // Clicks outside the scroll view must not reach buttons that are partly scrolled out of it.
        boolean inside = mouseY >= viewY0() && mouseY <= viewY1();
        if (!inside) {
            // f_93623_ is cleared on every scroll button for the duration of the superclass call
            // only.
            for (Placed p : scrollButtons) { p.button().f_93623_ = false; }
        }
        try {
            return super.m_6375_(mouseX, mouseY, button);
        } finally {
            // Restoring in finally means the flags return to true even if the superclass call
            // throws.
            if (!inside) {
                for (Placed p : scrollButtons) { p.button().f_93623_ = true; }
            }
        }
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        // Once a press starts on the bar, every drag event moves the thumb, even after the pointer
        // leaves the bar strip.
        if (draggingBar) { dragTo(mouseY); return true; }
        return super.m_7979_(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Any release ends a bar drag, whatever button or position.
        draggingBar = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    private void dragTo(double mouseY) {
        // Maps the pointer linearly across the view height. With maxScroll 53, a pointer at
        // mid-view gives t = 0.5 and scroll 26.5; the clamp handles positions above or below the
        // view.
        double t = (mouseY - viewY0()) / (viewY1() - viewY0());
        scroll = Math.max(0, Math.min(maxScroll(), t * maxScroll()));
        layoutScroll();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280509_(left - 2, top - 2, left + panelWidth + 2, top + 222, 0xFF9A7A31);
        graphics.m_280509_(left, top, left + panelWidth, top + 220, 0xF0181B25);
        graphics.m_280509_(left + 8, top + 31, left + 124, top + 188, 0xFF252C3A);
        graphics.m_280509_(left + 128, top + 31, left + panelWidth - 8, top + 188, 0xFF202633);
        graphics.m_280509_(left + 8, top + 192, left + panelWidth - 8, top + 214, 0xFF252C3A);

        graphics.m_280653_(this.f_96547_, this.f_96539_, left + panelWidth / 2, top + 11, 0xFFE7C367);
        graphics.m_280056_(this.f_96547_, "YOUR UNITS", left + 17, top + 39, 0xFFAEB9CF, false);
        long now = Util.m_137550_();
        // Limits the entity search in nearbyHiredUnits to one run per interval instead of one per
        // frame.
        if (now - hiredCountedAt > 500) {
            hiredCount = nearbyHiredUnits();
            hiredCountedAt = now;
        }
        graphics.m_280056_(this.f_96547_, "Hired nearby: " + hiredCount, left + 17, top + 61, 0xFFFFFFFF, false);
        graphics.m_280056_(this.f_96547_, "Hire NPCs from their Interact screen", left + 17, top + 78, 0xFF9AA5BB, false);
        graphics.m_280056_(this.f_96547_, "to add units to Empires.", left + 17, top + 89, 0xFF9AA5BB, false);
        String savedAlliance = EmpireClientState.allianceName();
        graphics.m_280056_(this.f_96547_, savedAlliance.isBlank() ? "No alliance created" : "Alliance: " + savedAlliance,
                left + 17, top + 112, savedAlliance.isBlank() ? 0xFF9AA5BB : 0xFFE7C367, false);
        graphics.m_280056_(this.f_96547_, status, left + 16, top + 199, 0xFFD7DDEC, false);

        int offset = (int) Math.round(scroll);
        // Headers and grid buttons are drawn between these two calls so content scrolled past the
        // view edges is cut off.
        graphics.m_280588_(viewX0(), viewY0(), viewX1(), viewY1());
        for (Header h : headers) {
            graphics.m_280056_(this.f_96547_, h.text(), viewX0() + 11, viewY0() + h.y() + 3 - offset, 0xFFAEB9CF, false);
        }
        for (Placed p : scrollButtons) {
            if (p.button().f_93624_) { p.button().m_88315_(graphics, mouseX, mouseY, partialTick); }
        }
        graphics.m_280618_();
        if (maxScroll() > 0) {
            int barX = viewX1() - BAR_W - 2;
            int trackH = viewY1() - viewY0() - 4;
            // With the default content the track is 153 and the thumb is 153 * 157 / 210 = 114,
            // never less than 18.
            int thumbH = Math.max(18, trackH * (viewY1() - viewY0()) / contentHeight);
            // The thumb moves through the free part of the track in proportion to scroll /
            // maxScroll; this only runs when maxScroll is above 0, so the division is safe.
            int thumbY = viewY0() + 2 + (int) ((trackH - thumbH) * (scroll / maxScroll()));
            graphics.m_280509_(barX, viewY0() + 2, barX + BAR_W, viewY1() - 2, 0xFF151922);
            graphics.m_280509_(barX, thumbY, barX + BAR_W, thumbY + thumbH, draggingBar ? 0xFFE7C367 : 0xFF9A7A31);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private record Header(String text, int y) {}
    private record Placed(Button button, int x, int y) {}

    /**
     * Holds the grid buttons with their view-relative positions; they are registered only through
     * m_7787_, so this list is what draws them.
     */
    private final List<Placed> scrollButtons = new ArrayList<>();
    private final List<Header> headers = new ArrayList<>();
    private int contentHeight;
    /**
     * Kept as a double so fractional wheel and drag amounts accumulate before rounding.
     */
    private double scroll;
    private boolean draggingBar;
    private static final int ROW = 25;
    private static final int HEADER = 14;
    private static final int BAR_W = 6;
    /**
     * Starts false, so when the screen opens with an alliance already named, the first tick sees a
     * change and calls m_232761_.
     */
    private boolean hadAlliance;

    @Override
    public void m_86600_() {
        // Only the blank/set transition matters; renaming one alliance to another does not trigger
        // m_232761_.
        boolean has = !EmpireClientState.allianceName().isBlank();
        if (has != hadAlliance) {
            hadAlliance = has;
            m_232761_();
        }
    }

    void setStatus(String newStatus) {
        this.status = newStatus;
    }

    void setAllianceName(String name) {
        // The name is written both to this screen and to EmpireClientState, which the left column
        // and the tick check read.
        this.allianceName = name;
        EmpireClientState.setAllianceName(name);
        this.status = "Alliance created: " + name;
    }

    private int nearbyHiredUnits() {
        // Returns 0 when either f_91074_ or f_91073_ is null, so the count is safe to request
        // before a world is loaded.
        if (Minecraft.m_91087_().f_91074_ == null || Minecraft.m_91087_().f_91073_ == null) {
            return 0;
        }
        String owner = Minecraft.m_91087_().f_91074_.m_20148_().toString();
        // Counts VillagerEntityMCA entities within the f_91074_ box grown by 96.0 whose empire
        // owner string equals this client's m_20148_ string; each match must be castable to
        // DragonRaceHolder.
        return Minecraft.m_91087_().f_91073_.m_6443_(
                VillagerEntityMCA.class,
                Minecraft.m_91087_().f_91074_.m_20191_().m_82400_(96.0D),
                villager -> owner.equals(((DragonRaceHolder) villager).dragonMca$getEmpireOwner())).size();
    }
}
