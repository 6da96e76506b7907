/** Stand-in for the game's start (Forge's client and server launch), for running dragon_mca_compat off the game. */
package net.minecraftforge.fml.loading.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Does the host's part and no more: loads the mod, makes an overworld with one player, a few MCA villagers and a
 * zombie, ticks it, and prints what the mod did. Run with the stand-in class loader as the system class loader
 * (`mvn -q compile exec:exec`).
 */
public final class ExampleRun {
    public static void main(String[] args) {
        ModLoader.load(ClassLoader.getSystemClassLoader(), "dragon_mca_compat");
        MinecraftServer server = new MinecraftServer();
        ServerLifecycleHooks.setCurrentServer(server);
        ServerLevel level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "Goku"));
        player.m_6034_(0, 64, -8);
        server.m_6846_().placeNewPlayer(player);

        List<LivingEntity> villagers = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            String type = i % 2 == 0 ? "mca:male_villager" : "mca:female_villager";
            Entity villager = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(type)).m_20615_(level);
            villager.m_6034_(i * 3, 64, 0);
            level.m_7967_(villager);
            villagers.add((LivingEntity) villager);
        }
        System.out.println("Villagers joined the overworld:");
        for (LivingEntity villager : villagers) {
            CompoundTag saved = villager.m_20240_(new CompoundTag());
            System.out.printf("  villager %s: race %s, permanent form %s, tough %s%n", villager.m_20148_().toString().substring(0, 8),
                    saved.m_128461_("dragon_mca_compat:race"), saved.m_128461_("dragon_mca_compat:permanent_form"),
                    villager.getPersistentData().m_128471_("dragon_mca_compat:tough_npc"));
        }

        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        zombie.m_6034_(2, 64, 2);
        level.m_7967_(zombie);
        ((Mob) villagers.get(0)).m_6710_(zombie);
        System.out.println("A zombie comes 2 blocks from the first villager, who targets it; the world ticks for 30 seconds:");
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingHurtEvent.class, e -> System.out.printf("  tick %d: %s hurt %s for %.1f%n",
                level.m_46467_(), name(e.getSource().m_7639_()), name(e.getEntity()), e.getAmount()));
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDeathEvent.class, e -> System.out.printf("  tick %d: %s died%n",
                level.m_46467_(), name(e.getEntity())));
        for (int tick = 0; tick < 600; tick++) {
            // Ticks happen only when this loop calls for them, one per call, and the time check
            // always answers true, whereas a real server drives its own loop at 20 ticks a second.
            server.m_5705_(() -> true);
        }
        for (LivingEntity villager : villagers) {
            System.out.printf("  villager %s ends at (%.1f, %.1f) with %.1f health%n", villager.m_20148_().toString().substring(0, 8),
                    villager.m_20185_(), villager.m_20189_(), villager.m_21223_());
        }
    }

    private static String name(Entity entity) {
        return entity == null ? "nothing" : entity.m_7755_().getString() + " " + entity.m_20148_().toString().substring(0, 8);
    }
}
