/** Stand-in for Minecraft's Resource, for running dragon_mca_compat off the game. */
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public class Resource {
    private final IoSupplier<InputStream> streamSupplier;

    public Resource(String packId, IoSupplier<InputStream> streamSupplier) {
        this.streamSupplier = streamSupplier;
    }

    public InputStream m_215507_() throws IOException {
        return streamSupplier.get();
    }
}
