/** Stand-in for Forge's NetworkRegistry, for running dragon_mca_compat off the game. */
package net.minecraftforge.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    /** The channels made in this run, by name ("namespace:path"). */
    public static final Map<String, SimpleChannel> CHANNELS = new ConcurrentHashMap<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        String version = networkProtocolVersion.get();
        if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version)) {
            throw new IllegalStateException("Channel " + name + " refuses its own protocol version " + version);
        }
        SimpleChannel channel = new SimpleChannel(name);
        // A name made twice quietly replaces the earlier channel in this map, unlike Forge, which
        // throws for a channel name that is already registered.
        CHANNELS.put(name.toString(), channel);
        return channel;
    }

    public static SimpleChannel getChannel(String name) {
        return CHANNELS.get(name);
    }
}
