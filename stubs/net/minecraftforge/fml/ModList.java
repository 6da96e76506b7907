/** Stand-in for Forge's ModList, for running dragon_mca_compat off the game. */
package net.minecraftforge.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The mods of this run; a run adds another id (e.g. dmzteach) with {@link #addLoaded}. */
public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> mods = ConcurrentHashMap.newKeySet();

    private ModList() {
        mods.addAll(Set.of("forge", "minecraft", "mca", "dragonminez", "geckolib", "dragon_mca_compat"));
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modTarget) {
        return mods.contains(modTarget);
    }

    public void addLoaded(String modId) {
        mods.add(modId);
    }

    public void removeLoaded(String modId) {
        mods.remove(modId);
    }
}
