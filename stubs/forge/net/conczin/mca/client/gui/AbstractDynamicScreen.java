/** Stand-in for MCA's AbstractDynamicScreen, for running dragon_mca_compat off the game. */
package forge.net.conczin.mca.client.gui;

import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** A screen whose buttons come from a named layout; each button is pressed through {@link #buttonPressed}. */
public abstract class AbstractDynamicScreen extends Screen {
    private static final Map<String, List<String>> LAYOUTS = Map.of(
            "main", List.of("Interact", "Command", "Gift"),
            "interact", List.of("Chat", "Joke", "Flirt", "Back"),
            "command", List.of("Follow", "Stay", "Move", "Back"));

    private String activeLayout = "";

    protected AbstractDynamicScreen(Component title) {
        super(title);
    }

    /** Replaces the buttons with those of the layout, stacked at the left. */
    public void setLayout(String layout) {
        activeLayout = layout;
        m_169413_();
        List<String> names = LAYOUTS.getOrDefault(layout, List.of());
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            m_142416_(Button.m_253074_(Component.m_237113_(name), b -> buttonPressed(name))
                    .m_252987_(this.f_96543_ / 2 - 40, 40 + i * 24, 80, 20).m_253136_());
        }
    }

    protected void buttonPressed(String name) {
        switch (name) {
            case "Interact" -> setLayout("interact");
            case "Command" -> setLayout("command");
            case "Back" -> setLayout("main");
            default -> {
            }
        }
    }
}
