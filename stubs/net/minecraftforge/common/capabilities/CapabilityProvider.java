/** Stand-in for Forge's CapabilityProvider, for running dragon_mca_compat off the game. */
package net.minecraftforge.common.capabilities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

/** Base of entities, block entities and stacks: asks AttachCapabilitiesEvent's providers on first use. */
public abstract class CapabilityProvider<B> implements ICapabilityProvider {
    private final Class<B> baseClass;
    private List<ICapabilityProvider> providers;

    protected CapabilityProvider() {
        this(null);
    }

    protected CapabilityProvider(Class<B> baseClass) {
        this.baseClass = baseClass;
    }

    @SuppressWarnings("unchecked")
    protected final synchronized List<ICapabilityProvider> gatherCapabilities() {
        if (providers == null) {
            providers = new ArrayList<>();
            AttachCapabilitiesEvent<B> event = new AttachCapabilitiesEvent<>(baseClass != null ? baseClass : (Class<B>) getClass(), (B) this);
            MinecraftForge.EVENT_BUS.post(event);
            providers.addAll(event.getCapabilities().values());
        }
        return providers;
    }

    /**
     * This stub has no valid flag or invalidateCaps, so capabilities stay reachable for as long as
     * the owner exists, whereas Forge's provider returns empty once its capabilities are
     * invalidated.
     */
    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        for (ICapabilityProvider provider : gatherCapabilities()) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }
}
