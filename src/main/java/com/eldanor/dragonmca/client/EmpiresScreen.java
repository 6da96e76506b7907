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
    private int left;
    private int top;
    private int panelWidth;
    private String status = "Select an order for your MCA units.";
    private String allianceName = "";
    private int hiredCount;
    private long hiredCountedAt;

    EmpiresScreen() {
        super(Component.literal("Empires Command Table"));
    }

    private int viewX0() { return left + 128; }
    private int viewX1() { return left + panelWidth - 8; }
    private int viewY0() { return top + 31; }
    private int viewY1() { return top + 188; }
    private int maxScroll() { return Math.max(0, contentHeight - (viewY1() - viewY0())); }

    @Override
    protected void init() {
        EmpireNetwork.requestAlliance();
        this.panelWidth = Math.min(500, this.width - 20);
        this.left = (this.width - this.panelWidth) / 2;
        this.top = Math.max(22, (this.height - 230) / 2);
        scrollButtons.clear();
        headers.clear();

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
        contentHeight = y + 4;
        scroll = Math.min(scroll, maxScroll());
        layoutScroll();

        if (EmpireClientState.allianceName().isBlank()) {
            this.addRenderableWidget(Button.builder(Component.literal("Create"),
                            button -> Minecraft.getInstance().setScreen(new AllianceNameScreen(this)))
                    .bounds(left + 17, top + 151, 98, 20)
                    .build());
        } else {
            this.addRenderableWidget(Button.builder(Component.literal("Edit"),
                            button -> Minecraft.getInstance().setScreen(new AllianceEditScreen(this)))
                    .bounds(left + 17, top + 128, 98, 20)
                    .build());
            this.addRenderableWidget(Button.builder(Component.literal("Disband"), button ->
                            Minecraft.getInstance().setScreen(new ConfirmScreen(yes -> {
                                if (yes) {
                                    EmpireNetwork.disbandAlliance();
                                    EmpireClientState.setAllianceName("");
                                    status = "Alliance disbanded.";
                                }
                                Minecraft.getInstance().setScreen(this);
                            }, Component.literal("Disband " + EmpireClientState.allianceName() + "?"),
                                    Component.literal("Every member will be released from your empire. This can't be undone."))))
                    .bounds(left + 17, top + 151, 98, 20)
                    .build());
        }
        this.addRenderableWidget(Button.builder(Component.literal("Logo"),
                        button -> Minecraft.getInstance().setScreen(new AllianceLogoScreen(this)))
                .bounds(left + 17, top + 174, 98, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.literal("Close"), button -> onClose())
                .bounds(left + panelWidth - 72, top + 198, 60, 20)
                .build());
    }

    private int section(String title, int y, String[][] commands) {
        headers.add(new Header(title, y));
        y += HEADER;
        int usable = viewX1() - viewX0() - 6 - 14;
        int buttonWidth = Math.min(108, (usable - 16) / 3);
        for (int i = 0; i < commands.length; i++) {
            String label = commands[i][0];
            String newStatus = commands[i][1];
            String command = commands[i][2];
            int x = 8 + (i % 3) * (buttonWidth + 8);
            int rowY = y + (i / 3) * ROW;
            Button button = "TRAIN".equals(command)
                    ? Button.builder(Component.literal(label), b -> Minecraft.getInstance().setScreen(new TrainScreen(this)))
                            .bounds(0, 0, buttonWidth, 20).build()
                    : Button.builder(Component.literal(label), b -> {
                        EmpireNetwork.command(command);
                        status = newStatus + ".";
                    }).bounds(0, 0, buttonWidth, 20).build();
            // Scroll buttons are drawn manually inside the scissor area, so they are not added as renderables.
            addWidget(button);
            scrollButtons.add(new Placed(button, x, rowY));
        }
        return y + ((commands.length + 2) / 3) * ROW;
    }

    private void layoutScroll() {
        int offset = (int) Math.round(scroll);
        for (Placed p : scrollButtons) {
            p.button().setX(viewX0() + p.x());
            p.button().setY(viewY0() + p.y() - offset);
            int by = p.button().getY();
            p.button().visible = by + 20 > viewY0() && by < viewY1();
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        if (mouseX >= viewX0() && mouseX <= viewX1() && mouseY >= viewY0() && mouseY <= viewY1()) {
            scroll = Math.max(0, Math.min(maxScroll(), scroll - delta * 18));
            layoutScroll();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, delta);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int barX = viewX1() - BAR_W - 2;
        if (maxScroll() > 0 && mouseX >= barX && mouseX <= barX + BAR_W && mouseY >= viewY0() && mouseY <= viewY1()) {
            draggingBar = true;
            dragTo(mouseY);
            return true;
        }
        // Clicks outside the scroll view must not reach buttons that are partly scrolled out of it.
        boolean inside = mouseY >= viewY0() && mouseY <= viewY1();
        if (!inside) {
            for (Placed p : scrollButtons) { p.button().active = false; }
        }
        try {
            return super.mouseClicked(mouseX, mouseY, button);
        } finally {
            if (!inside) {
                for (Placed p : scrollButtons) { p.button().active = true; }
            }
        }
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dx, double dy) {
        if (draggingBar) { dragTo(mouseY); return true; }
        return super.mouseDragged(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        draggingBar = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    private void dragTo(double mouseY) {
        double t = (mouseY - viewY0()) / (viewY1() - viewY0());
        scroll = Math.max(0, Math.min(maxScroll(), t * maxScroll()));
        layoutScroll();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(graphics);
        graphics.fill(left - 2, top - 2, left + panelWidth + 2, top + 222, 0xFF9A7A31);
        graphics.fill(left, top, left + panelWidth, top + 220, 0xF0181B25);
        graphics.fill(left + 8, top + 31, left + 124, top + 188, 0xFF252C3A);
        graphics.fill(left + 128, top + 31, left + panelWidth - 8, top + 188, 0xFF202633);
        graphics.fill(left + 8, top + 192, left + panelWidth - 8, top + 214, 0xFF252C3A);

        graphics.drawCenteredString(this.font, this.title, left + panelWidth / 2, top + 11, 0xFFE7C367);
        graphics.drawString(this.font, "YOUR UNITS", left + 17, top + 39, 0xFFAEB9CF, false);
        long now = Util.getMillis();
        if (now - hiredCountedAt > 500) {
            hiredCount = nearbyHiredUnits();
            hiredCountedAt = now;
        }
        graphics.drawString(this.font, "Hired nearby: " + hiredCount, left + 17, top + 61, 0xFFFFFFFF, false);
        graphics.drawString(this.font, "Hire NPCs from their Interact screen", left + 17, top + 78, 0xFF9AA5BB, false);
        graphics.drawString(this.font, "to add units to Empires.", left + 17, top + 89, 0xFF9AA5BB, false);
        String savedAlliance = EmpireClientState.allianceName();
        graphics.drawString(this.font, savedAlliance.isBlank() ? "No alliance created" : "Alliance: " + savedAlliance,
                left + 17, top + 112, savedAlliance.isBlank() ? 0xFF9AA5BB : 0xFFE7C367, false);
        graphics.drawString(this.font, status, left + 16, top + 199, 0xFFD7DDEC, false);

        int offset = (int) Math.round(scroll);
        graphics.enableScissor(viewX0(), viewY0(), viewX1(), viewY1());
        for (Header h : headers) {
            graphics.drawString(this.font, h.text(), viewX0() + 11, viewY0() + h.y() + 3 - offset, 0xFFAEB9CF, false);
        }
        for (Placed p : scrollButtons) {
            if (p.button().visible) { p.button().render(graphics, mouseX, mouseY, partialTick); }
        }
        graphics.disableScissor();
        if (maxScroll() > 0) {
            int barX = viewX1() - BAR_W - 2;
            int trackH = viewY1() - viewY0() - 4;
            int thumbH = Math.max(18, trackH * (viewY1() - viewY0()) / contentHeight);
            int thumbY = viewY0() + 2 + (int) ((trackH - thumbH) * (scroll / maxScroll()));
            graphics.fill(barX, viewY0() + 2, barX + BAR_W, viewY1() - 2, 0xFF151922);
            graphics.fill(barX, thumbY, barX + BAR_W, thumbY + thumbH, draggingBar ? 0xFFE7C367 : 0xFF9A7A31);
        }

        super.render(graphics, mouseX, mouseY, partialTick);
    }

    private record Header(String text, int y) {}
    private record Placed(Button button, int x, int y) {}

    private final List<Placed> scrollButtons = new ArrayList<>();
    private final List<Header> headers = new ArrayList<>();
    private int contentHeight;
    private double scroll;
    private boolean draggingBar;
    private static final int ROW = 25;
    private static final int HEADER = 14;
    private static final int BAR_W = 6;
    private boolean hadAlliance;

    @Override
    public void tick() {
        boolean has = !EmpireClientState.allianceName().isBlank();
        if (has != hadAlliance) {
            hadAlliance = has;
            rebuildWidgets();
        }
    }

    void setStatus(String newStatus) {
        this.status = newStatus;
    }

    void setAllianceName(String name) {
        this.allianceName = name;
        EmpireClientState.setAllianceName(name);
        this.status = "Alliance created: " + name;
    }

    private int nearbyHiredUnits() {
        if (Minecraft.getInstance().player == null || Minecraft.getInstance().level == null) {
            return 0;
        }
        String owner = Minecraft.getInstance().player.getUUID().toString();
        return Minecraft.getInstance().level.getEntitiesOfClass(
                VillagerEntityMCA.class,
                Minecraft.getInstance().player.getBoundingBox().inflate(96.0D),
                villager -> owner.equals(((DragonRaceHolder) villager).dragonMca$getEmpireOwner())).size();
    }
}
