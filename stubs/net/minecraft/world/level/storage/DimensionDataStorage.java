/** Stand-in for Minecraft's DimensionDataStorage, for running dragon_mca_compat off the game: saved files are kept in memory. */
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> files;

    public DimensionDataStorage(Map<String, CompoundTag> files) {
        this.files = files;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData data = cache.get(name);
        // Unlike Minecraft, a name that is not in the map is not cached, so each later call checks
        // the map again.
        if (data == null && files.containsKey(name)) {
            data = load.apply(files.get(name).m_128469_("data"));
            cache.put(name, data);
        }
        return (T) data;
    }

    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> factory, String name) {
        T data = m_164858_(load, name);
        if (data == null) {
            data = factory.get();
            cache.put(name, data);
        }
        return data;
    }
}
