/** Stand-in for MCA's Traits, for running dragon_mca_compat off the game. */
package forge.net.conczin.mca.entity.ai;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;

/** The traits a villager has, kept as a set and saved by id. */
public class Traits {
    private static final Map<String, Trait> TRAITS = new LinkedHashMap<>();
    public static final Trait LEFT_HANDED = new Trait("left_handed");
    public static final Trait INFERTILE = new Trait("infertile");

    private final Set<Trait> traits = new LinkedHashSet<>();

    public Set<Trait> getTraits() {
        return traits;
    }

    public boolean hasTrait(Trait trait) {
        return traits.contains(trait);
    }

    public void addTrait(Trait trait) {
        traits.add(trait);
    }

    public void removeTrait(Trait trait) {
        traits.remove(trait);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        for (Trait trait : traits) tag.m_128379_(trait.id(), true);
        return tag;
    }

    public void load(CompoundTag tag) {
        traits.clear();
        for (Trait trait : TRAITS.values()) if (tag.m_128471_(trait.id())) traits.add(trait);
    }

    public static final class Trait {
        private final String id;

        Trait(String id) {
            this.id = id;
            TRAITS.put(id, this);
        }

        public String id() {
            return id;
        }

        @Override
        public String toString() {
            return id;
        }
    }
}
