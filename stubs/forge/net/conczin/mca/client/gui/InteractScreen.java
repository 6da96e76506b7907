/** Stand-in for MCA's InteractScreen, for running dragon_mca_compat off the game. */
package forge.net.conczin.mca.client.gui;

import forge.net.conczin.mca.entity.VillagerLike;
import forge.net.conczin.mca.entity.ai.MoveState;
import forge.net.conczin.mca.entity.ai.Traits;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** MCA's villager screen: its layouts of buttons and the trait popup. */
public class InteractScreen extends AbstractDynamicScreen {
    private VillagerLike<?> villager;

    public InteractScreen(VillagerLike<?> villager) {
        super(Component.m_237113_("Interact"));
        this.villager = villager;
    }

    public VillagerLike<?> getVillager() {
        return villager;
    }

    @Override
    protected void m_7856_() {
        setLayout("main");
    }

    @Override
    protected void buttonPressed(String name) {
        if (villager != null && this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            switch (name) {
                case "Follow" -> villager.getVillagerBrain().setMoveState(MoveState.FOLLOW, this.f_96541_.f_91074_);
                case "Stay" -> villager.getVillagerBrain().setMoveState(MoveState.STAY, this.f_96541_.f_91074_);
                case "Move" -> villager.getVillagerBrain().setMoveState(MoveState.MOVE, this.f_96541_.f_91074_);
                default -> {
                }
            }
        }
        super.buttonPressed(name);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        drawTextPopups(graphics);
    }

    /** The villager's traits, drawn as a tooltip at the left (one return, so TAIL injections always run). */
    private void drawTextPopups(GuiGraphics graphics) {
        if (villager != null && !villager.getTraits().getTraits().isEmpty()) {
            List<Component> lines = new ArrayList<>();
            lines.add(Component.m_237113_("Traits"));
            for (Traits.Trait trait : villager.getTraits().getTraits()) lines.add(Component.m_237113_(trait.id()));
            graphics.m_280666_(this.f_96547_, lines, 10, 64);
        }
    }
}
