/** Stand-in for Minecraft's EnumProperty, for running dragon_mca_compat off the game. */
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> clazz, List<T> values) {
        super(name, clazz);
        this.values = List.copyOf(values);
    }

    public static <T extends Enum<T>> EnumProperty<T> m_61587_(String name, Class<T> clazz) {
        return new EnumProperty<>(name, clazz, List.of(clazz.getEnumConstants()));
    }

    @Override
    public Collection<T> m_6908_() {
        return values;
    }

    @Override
    public String m_6940_(T value) {
        // Uses the lower-cased constant name, where Minecraft uses each value's getSerializedName.
        return value.name().toLowerCase(Locale.ROOT);
    }
}
