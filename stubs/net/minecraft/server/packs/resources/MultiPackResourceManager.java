/** Stand-in for Minecraft's MultiPackResourceManager, for running dragon_mca_compat off the game: resources a run puts in memory, then the class path under "assets/" and "data/". */
package net.minecraft.server.packs.resources;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public class MultiPackResourceManager implements ResourceManager {
    private final Map<ResourceLocation, byte[]> added = new TreeMap<>();

    public void put(ResourceLocation location, byte[] data) {
        added.put(location, data);
    }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation location) {
        byte[] data = added.get(location);
        if (data != null) return Optional.of(new Resource("memory", () -> new ByteArrayInputStream(data)));
        for (String root : new String[] {"assets", "data"}) {
            URL url = MultiPackResourceManager.class.getClassLoader()
                    .getResource(root + "/" + location.m_135827_() + "/" + location.m_135815_());
            if (url != null) return Optional.of(new Resource("classpath", url::openStream));
        }
        return Optional.empty();
    }

    @Override
    public Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>();
        // Only resources added with put are listed, never class path ones; Minecraft lists matches
        // from every pack.
        for (ResourceLocation location : added.keySet()) {
            if (location.m_135815_().startsWith(path + "/") && filter.test(location)) {
                out.put(location, m_213713_(location).orElseThrow());
            }
        }
        return out;
    }
}
