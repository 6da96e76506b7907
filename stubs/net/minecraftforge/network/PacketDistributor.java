/** Stand-in for Forge's PacketDistributor, for running dragon_mca_compat off the game. */
package net.minecraftforge.network;

import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.LevelChunk;

/** Where a server-to-client message goes; the stand-in has one client, the integrated one. */
public class PacketDistributor<T> {
    /** To that player: reaches the client if it has no local player yet or the local player is that player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> isLocal(player.m_20148_()));
    public static final PacketDistributor<LevelChunk> TRACKING_CHUNK = new PacketDistributor<>(chunk -> true);
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(v -> true);

    private final Function<T, Boolean> reachesClient;

    private PacketDistributor(Function<T, Boolean> reachesClient) {
        this.reachesClient = reachesClient;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> reachesClient.apply(input.get()));
    }

    private static boolean isLocal(UUID player) {
        Minecraft mc = Minecraft.m_91087_();
        return mc == null || mc.f_91074_ == null || mc.f_91074_.m_20148_().equals(player);
    }

    public static class PacketTarget {
        private final Supplier<Boolean> reachesClient;

        PacketTarget(Supplier<Boolean> reachesClient) {
            this.reachesClient = reachesClient;
        }

        public boolean reachesClient() {
            return reachesClient.get();
        }
    }
}
