/*
 * Lets a player edit the current alliance on the client: a Ranks tab sets how many ranks are used
 * and what they are called, and a Members tab lists members with a button to teach flight. m_7856_
 * builds every widget for the active tab, and layout() then moves the list widgets by the scroll
 * offset and hides rows outside the band between listY0 and listY1. Rank names start from
 * EmpireClientState and are padded to AllianceData.MAX_RANKS, so names and nameBoxes line up index
 * by index. Edits stay local until Save sends them. The Members tab is rebuilt when
 * EmpireClientState.infoVersion differs from seenVersion.
 */
package com.eldanor.dragonmca.client;

import com.eldanor.dragonmca.AllianceData;
import com.eldanor.dragonmca.EmpireNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Alliance editor: rank names and count on one tab, members on the other. */
final class AllianceEditScreen extends Screen {

    private static final int W = 320;
    private static final int H = 230;
    /**
     * ROW is the pitch of one list row, used both to place rows and as the distance of one scroll
     * step.
     */
    private static final int ROW = 24;

    private enum Tab { RANKS, MEMBERS }

    private final Screen parent;
    private Tab tab = Tab.RANKS;

    private int left;
    private int top;
    private double scroll;
    /**
     * Info version the current widgets were built from, compared in m_86600_ to decide whether the
     * Members tab needs rebuilding.
     */
    private int seenVersion = -1;

    // Ranks tab state (always 50 names; only the first rankCount are shown).
    private int rankCount;
    /**
     * Names stay in this list even when rankCount drops, so lowering and raising the count brings
     * back the earlier names.
     */
    private final List<String> names = new ArrayList<>();
    private final List<EditBox> nameBoxes = new ArrayList<>();
    private EditBox countBox;

    // Members tab state.
    private final List<Button> memberButtons = new ArrayList<>();

    AllianceEditScreen(Screen parent) {
        super(Component.m_237113_("Edit Alliance"));
        this.parent = parent;
        this.rankCount = EmpireClientState.rankCount();
        names.addAll(EmpireClientState.allRankNames());
        // Pads with default names, e.g. 3 stored names get defaultName(4) onward appended until
        // the list reaches MAX_RANKS.
        while (names.size() < AllianceData.MAX_RANKS) {
            names.add(AllianceData.defaultName(names.size() + 1));
        }
        EmpireNetwork.requestAllianceInfo();
    }

    /**
     * The band is H - 34 - 58 = 138 pixels tall, so just under six 24-pixel rows are visible at
     * once.
     */
    private int listY0() { return top + 58; }
    private int listY1() { return top + H - 34; }

    @Override
    protected void m_7856_() {
        left = (f_96543_ - W) / 2;
        // Vertically centred, but never closer than 10 pixels to the top on short windows.
        top = Math.max(10, (f_96544_ - H) / 2);
        // Cleared so that a repeated build does not keep widgets from an earlier build in these
        // lists.
        nameBoxes.clear();
        memberButtons.clear();

        Button ranksTab = Button.m_253074_(Component.m_237113_("Ranks"), b -> switchTab(Tab.RANKS))
                .m_252987_(left + 10, top + 26, 70, 20).m_253136_();
        // f_93623_ is false only for the button of the tab already shown.
        ranksTab.f_93623_ = tab != Tab.RANKS;
        this.m_142416_(ranksTab);
        Button membersTab = Button.m_253074_(Component.m_237113_("Members"), b -> switchTab(Tab.MEMBERS))
                .m_252987_(left + 84, top + 26, 70, 20).m_253136_();
        membersTab.f_93623_ = tab != Tab.MEMBERS;
        this.m_142416_(membersTab);

        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"),
                b -> m_7379_()).m_252987_(left + W - 70, top + H - 28, 60, 20).m_253136_());

        if (tab == Tab.RANKS) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("-"),
                    b -> setCount(rankCount - 1)).m_252987_(left + W - 108, top + 26, 20, 20).m_253136_());
            countBox = new EditBox(this.f_96547_, left + W - 84, top + 27, 34, 18, Component.m_237113_("Ranks"));
            countBox.m_94199_(2);
            countBox.m_94153_(t -> t.chars().allMatch(Character::isDigit));
            countBox.m_94144_(String.valueOf(rankCount));
            countBox.m_94151_(t -> {
                // Passes false so the clamped value is not written back while the user types; an
                // empty box leaves rankCount as it was. Typing 0 sets rankCount to 1 while the box
                // still shows 0.
                try { if (!t.isEmpty()) setCount(Integer.parseInt(t), false); } catch (NumberFormatException ignored) {}
            });
            this.m_142416_(countBox);
            this.m_142416_(Button.m_253074_(Component.m_237113_("+"),
                    b -> setCount(rankCount + 1)).m_252987_(left + W - 46, top + 26, 20, 20).m_253136_());

            // One box per possible rank, not just rankCount, so raising the count only needs
            // layout() to reveal boxes. They go in through m_7787_, and the render method draws
            // the visible ones itself inside the clipped band.
            for (int i = 0; i < AllianceData.MAX_RANKS; i++) {
                final int index = i;
                EditBox box = new EditBox(this.f_96547_, 0, 0, 244, 18, Component.m_237113_("Rank " + (i + 1)));
                box.m_94199_(AllianceData.MAX_NAME);
                box.m_94144_(names.get(i));
                // Each edit goes straight into names, which outlives the boxes across rebuilds and
                // is what Save sends.
                box.m_94151_(t -> names.set(index, t));
                m_7787_(box);
                nameBoxes.add(box);
            }
            this.m_142416_(Button.m_253074_(Component.m_237113_("Save"),
                    b -> EmpireNetwork.saveRanks(rankCount, new ArrayList<>(names)))
                    .m_252987_(left + 10, top + H - 28, 70, 20).m_253136_());
        } else {
            // Buttons follow the order of EmpireClientState.members(); the render method pairs
            // button i with member i.
            for (EmpireClientState.Member member : EmpireClientState.members()) {
                Button teach = Button.m_253074_(
                        Component.m_237113_(member.canFly() ? "Can fly" : "Teach Flight (15 Em)"),
                        b -> EmpireNetwork.teachSkill(member.id(), "flight"))
                        .m_252987_(0, 0, 120, 18).m_253136_();
                // Members who can already fly get an inactive button.
                teach.f_93623_ = !member.canFly();
                m_7787_(teach);
                memberButtons.add(teach);
            }
            this.m_142416_(Button.m_253074_(Component.m_237113_("Refresh"),
                    b -> EmpireNetwork.requestAllianceInfo()).m_252987_(left + 10, top + H - 28, 70, 20).m_253136_());
        }
        // Recorded so m_86600_ rebuilds only when the info version moves past the one these
        // widgets came from.
        seenVersion = EmpireClientState.infoVersion();
        // New list widgets are created at 0,0, so they must be placed before the first frame.
        layout();
    }

    private void switchTab(Tab next) {
        tab = next;
        // Scroll resets because the two tabs have different row counts.
        scroll = 0;
        m_232761_();
    }

    private void setCount(int count) {
        setCount(count, true);
    }

    private void setCount(int count, boolean updateBox) {
        // Clamped to 1 through MAX_RANKS, so pressing - at 1 keeps 1. A lower count can shrink
        // maxScroll, so scroll is pulled back to keep the last rows in view.
        rankCount = Math.max(1, Math.min(AllianceData.MAX_RANKS, count));
        if (updateBox && countBox != null) countBox.m_94144_(String.valueOf(rankCount));
        scroll = Math.min(scroll, maxScroll());
        layout();
    }

    private int rows() {
        return tab == Tab.RANKS ? rankCount : memberButtons.size();
    }

    private int maxScroll() {
        // Content height minus band height, never negative: 10 ranks take 240 pixels against the
        // 138-pixel band, giving 102.
        return Math.max(0, rows() * ROW - (listY1() - listY0()));
    }

    // Positions list widgets for the current scroll and hides those outside the list area.
    private void layout() {
        // Each widget sits 2 pixels below its row and stays visible while any of its 18 pixels
        // overlaps the band; name boxes past rankCount are always hidden.
        int offset = (int) Math.round(scroll);
        for (int i = 0; i < nameBoxes.size(); i++) {
            EditBox box = nameBoxes.get(i);
            box.m_252865_(left + 52);
            box.m_253211_(listY0() + i * ROW - offset + 2);
            box.m_94194_(i < rankCount
                    && box.m_252907_() + 18 > listY0() && box.m_252907_() < listY1());
        }
        for (int i = 0; i < memberButtons.size(); i++) {
            Button b = memberButtons.get(i);
            b.m_252865_(left + W - 136);
            b.m_253211_(listY0() + i * ROW - offset + 2);
            b.f_93624_ = b.m_252907_() + 18 > listY0() && b.m_252907_() < listY1();
        }
    }

    @Override
    public void m_86600_() {
        if (tab == Tab.MEMBERS && seenVersion != EmpireClientState.infoVersion()) m_232761_();
        if (countBox != null) countBox.m_94120_();
        for (EditBox box : nameBoxes) box.m_94120_();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // One wheel step moves one ROW; a positive delta lowers scroll, and the result is clamped
        // to 0 through maxScroll.
        scroll = Math.max(0, Math.min(maxScroll(), scroll - delta * ROW));
        layout();
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Blur rank-name boxes when clicking outside the list.
        boolean inList = mouseY >= listY0() && mouseY <= listY1();
        if (!inList) {
            // Clicks above or below the band take focus away from every name box.
            for (EditBox b : nameBoxes) b.m_93692_(false);
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        g.m_280509_(left - 2, top - 2, left + W + 2, top + H + 2, 0xFF9A7A31);
        g.m_280509_(left, top, left + W, top + H, 0xF0181B25);
        g.m_280509_(left + 8, listY0() - 4, left + W - 8, listY1() + 2, 0xFF202633);
        g.m_280137_(this.f_96547_, "Edit Alliance: " + EmpireClientState.allianceName(),
                left + W / 2, top + 9, 0xFFE7C367);

        int offset = (int) Math.round(scroll);
        // Clips drawing to the list background so partly scrolled rows are cut at its edge; the
        // clip is closed by m_280618_ before the base class draws the other widgets.
        g.m_280588_(left + 8, listY0() - 4, left + W - 8, listY1() + 2);

        if (tab == Tab.RANKS) {
            g.m_280056_(this.f_96547_, "Ranks:", left + W - 150, top + 32, 0xFFAEB9CF, false);
            for (int i = 0; i < rankCount; i++) {
                int y = listY0() + i * ROW - offset;
                g.m_280056_(this.f_96547_, (i + 1) + ".", left + 18, y + 7,
                        i + 1 == rankCount ? 0xFFE7C367 : 0xFFAEB9CF, false);
                EditBox box = nameBoxes.get(i);
                if (box.m_94213_()) box.m_88315_(g, mouseX, mouseY, partialTick);
            }
        } else {
            List<EmpireClientState.Member> members = EmpireClientState.members();
            if (members.isEmpty()) {
                g.m_280056_(this.f_96547_, "No members within 128 blocks.",
                        left + 18, listY0() + 6, 0xFF9AA5BB, false);
            }
            // Bounded by both sizes because the member list can change before the next rebuild
            // creates matching buttons.
            for (int i = 0; i < Math.min(members.size(), memberButtons.size()); i++) {
                int y = listY0() + i * ROW - offset;
                EmpireClientState.Member m = members.get(i);
                g.m_280056_(this.f_96547_, m.name(), left + 18, y + 3, 0xFFFFFFFF, false);
                g.m_280056_(this.f_96547_, m.rank(), left + 18, y + 13, 0xFF9AA5BB, false);
                Button b = memberButtons.get(i);
                if (b.f_93624_) b.m_88315_(g, mouseX, mouseY, partialTick);
            }
        }
        g.m_280618_();
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        // Returns to the screen that opened this one.
        Minecraft.m_91087_().m_91152_(parent);
    }
}
