/** Stand-in for Forge's RegisterKeyMappingsEvent, for running dragon_mca_compat off the game. */
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public RegisterKeyMappingsEvent() {
    }

    /**
     * Only lists it; Forge adds it to the game options.
     */
    public void register(KeyMapping key) {
        mappings.add(key);
    }

    public List<KeyMapping> getKeyMappings() {
        return mappings;
    }
}
