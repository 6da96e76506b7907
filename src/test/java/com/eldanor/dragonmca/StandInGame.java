package com.eldanor.dragonmca;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import forge.net.conczin.mca.entity.EntitiesMCA;
import forge.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.server.ServerLifecycleHooks;

/** The host's part for the tests: the mod loaded once, then a fresh server with an overworld per test. */
final class StandInGame {
    final MinecraftServer server;
    final ServerLevel level;

    private StandInGame() {
        ModLoader.load(ClassLoader.getSystemClassLoader(), DragonMcaCompat.MOD_ID);
        this.server = new MinecraftServer();
        ServerLifecycleHooks.setCurrentServer(this.server);
        this.level = this.server.m_129783_();
    }

    static StandInGame start() {
        return new StandInGame();
    }

    ServerPlayer join(String name) {
        ServerPlayer player = new ServerPlayer(this.server, this.level, new GameProfile(UUID.randomUUID(), name));
        this.server.m_6846_().placeNewPlayer(player);
        return player;
    }

    VillagerEntityMCA villager(boolean female, double x, double y, double z) {
        VillagerEntityMCA villager = (female ? EntitiesMCA.FEMALE_VILLAGER : EntitiesMCA.MALE_VILLAGER).get().m_20615_(this.level);
        villager.m_6034_(x, y, z);
        this.level.m_7967_(villager);
        return villager;
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            this.server.m_5705_(() -> true);
        }
    }
}
