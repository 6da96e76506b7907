/** Stand-in for Forge's FakePlayerFactory, for running dragon_mca_compat off the game. */
package net.minecraftforge.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;

/** One fake player per level and profile, as Forge caches them. */
public class FakePlayerFactory {
    private record Key(ServerLevel level, GameProfile profile) {
    }

    private static final Map<Key, FakePlayer> FAKE_PLAYERS = new ConcurrentHashMap<>();

    public static FakePlayer get(ServerLevel level, GameProfile username) {
        return FAKE_PLAYERS.computeIfAbsent(new Key(level, username), k -> new FakePlayer(level, username));
    }
}
