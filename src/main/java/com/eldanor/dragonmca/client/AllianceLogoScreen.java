/*
 * Lists up to six banner stacks from the local player's inventory as buttons; picking one makes it
 * the client-side logo, sends its slot index to the server and returns to the parent
 * EmpiresScreen. Back returns without changes.
 */
package com.eldanor.dragonmca.client;

import com.eldanor.dragonmca.EmpireNetwork;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.ItemStack;

final class AllianceLogoScreen extends Screen {
    private final EmpiresScreen parent;

    AllianceLogoScreen(EmpiresScreen parent) {
        super(Component.m_237113_("Alliance Logo"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        int x = f_96543_ / 2 - 120;
        int y = f_96544_ / 2 - 70;
        int row = 0;
        if (f_96541_.f_91074_ != null) {
            // Stops at six banners, so the sixth row, at 110 to 130 pixels down, stays clear of
            // the Back button placed 140 pixels down.
            for (int slot = 0; slot < f_96541_.f_91074_.m_150109_().f_35974_.size() && row < 6; slot++) {
                ItemStack stack = f_96541_.f_91074_.m_150109_().f_35974_.get(slot);
                if (!(stack.m_41720_() instanceof BannerItem)) {
                    continue;
                }
                // Copied into a local so each button's lambda sends its own slot index.
                int selected = slot;
                this.m_142416_(Button.m_253074_(stack.m_41786_(), button -> {
                    // Local state is set before the server call, so the chosen logo shows at once.
                    EmpireClientState.setLogo(stack);
                    EmpireNetwork.saveLogo(selected);
                    f_96541_.m_91152_(parent);
                }).m_252987_(x, y + row++ * 22, 240, 20).m_253136_());
            }
        }
        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), button -> f_96541_.m_91152_(parent))
                .m_252987_(x, y + 140, 240, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280137_(this.f_96547_, "Choose a banner from your inventory", f_96543_ / 2, f_96544_ / 2 - 92, 0xFFE7C367);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
