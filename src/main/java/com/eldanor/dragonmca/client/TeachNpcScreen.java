/*
 * Lets the local player pass one of their learned skills to a villager. On init, the player's
 * skills with a level above zero are read from the DMZ stats capability, sorted by id and limited
 * to 12. Each skill becomes a button that sends a teach request over EmpireNetwork and updates the
 * status line. Back returns to the screen given to open.
 */
package com.eldanor.dragonmca.client;

import com.dragonminez.common.stats.StatsCapability;
import com.eldanor.dragonmca.EmpireNetwork;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public final class TeachNpcScreen extends Screen {
    private final UUID villagerId;
    private final Screen parent;
    /**
     * Status line shown under the buttons. Init overwrites it only when no skills qualify, so a
     * "Taught" message survives a window resize.
     */
    private String status = "Choose one of your learned skills.";

    private TeachNpcScreen(UUID villagerId, Screen parent) {
        super(Component.m_237113_("Teach NPC"));
        this.villagerId = villagerId;
        this.parent = parent;
    }

    public static void open(UUID villagerId, Screen parent) {
        Minecraft.m_91087_().m_91152_(new TeachNpcScreen(villagerId, parent));
    }

    @Override
    protected void m_7856_() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // With no player or no capability, this falls back to an empty list, which gives only the
        // Back button and the no-skills message.
        List<String> skills = player == null ? List.of() : player.getCapability(StatsCapability.INSTANCE)
                .map(stats -> stats.getSkills().getAllSkills().keySet().stream()
                        .filter(id -> stats.getSkills().getSkillLevel(id) > 0)
                        .sorted().limit(12).toList())
                .orElse(List.of());
        int left = this.f_96543_ / 2 - 105;
        int top = this.f_96544_ / 2 - 85;
        // Buttons fill a grid two columns wide, left to right then down. Twelve skills make six
        // rows of 22 pixels, ending above the Back button at top + 138.
        for (int i = 0; i < skills.size(); i++) {
            String skill = skills.get(i);
            int column = i % 2;
            int row = i / 2;
            this.m_142416_(Button.m_253074_(Component.m_237113_(skill), button -> {
                // Sends the request and reports success locally. The status is set without any
                // reply from the server.
                EmpireNetwork.teach(villagerId, skill);
                status = "Taught " + skill + ".";
            }).m_252987_(left + column * 108, top + row * 22, 104, 20).m_253136_());
        }
        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"),
                button -> Minecraft.m_91087_().m_91152_(parent))
                .m_252987_(left, top + 138, 212, 20).m_253136_());
        if (skills.isEmpty()) {
            status = "You do not have any teachable skills yet.";
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, this.f_96544_ / 2 - 108, 0xFFE7C367);
        graphics.m_280137_(this.f_96547_, status, this.f_96543_ / 2, this.f_96544_ / 2 + 80, 0xFFAEB9CF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
