/*
 * Starts the game once through StandInGame.start, then checks through registry lookups and loader
 * tables that the mod's mixins, entity types, blocks, items, sound, profession, network messages,
 * event subscribers and key mappings are in place. Every check reads state left by that one start
 * call, so start must run before any assertion.
 */
package com.eldanor.dragonmca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.stream.Collectors;

import com.eldanor.dragonmca.dragonballs.DragonBallEntities;
import com.eldanor.dragonmca.race.DragonRaceHolder;

import com.eldanor.dragonmca.mixin.InteractScreenEmpiresHireMixin;

import forge.net.conczin.mca.client.gui.InteractScreen;
import forge.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** Job 1: the mod loads as Forge loads it. */
class LoadingTest {

    /**
     * Builds an id in the mod's namespace, so id("guard") names dragon_mca_compat:guard.
     */
    private static ResourceLocation id(String path) {
        return new ResourceLocation(DragonMcaCompat.MOD_ID, path);
    }

    @Test
    void modLoadsWithItsRegistriesSubscribersAndMixins() {
        StandInGame.start();
        // A mixin that adds an interface makes VillagerEntityMCA assignable to DragonRaceHolder;
        // if the mixin is not applied, the test fails here before any registry check.
        assertTrue(DragonRaceHolder.class.isAssignableFrom(VillagerEntityMCA.class), "VillagerEntityMCAMixin applied");
        assertTrue(InteractScreenEmpiresHireMixin.class.isAssignableFrom(InteractScreen.class), "client mixins applied");

        // Each of the three dragon entity types must be registered, and below each must pass the
        // DefaultAttributes check.
        for (String dragon : new String[] {"custom_1", "custom_2", "custom_3"}) {
            assertTrue(ForgeRegistries.ENTITY_TYPES.containsKey(id(dragon)), dragon);
        }
        assertTrue(DefaultAttributes.m_22301_(DragonBallEntities.CUSTOM_1.get()));
        assertTrue(DefaultAttributes.m_22301_(DragonBallEntities.CUSTOM_2.get()));
        assertTrue(DefaultAttributes.m_22301_(DragonBallEntities.CUSTOM_3.get()));
        assertTrue(ForgeRegistries.ITEMS.containsKey(id("created_dragon_ball_radar")));
        // Each of the seven balls is registered twice under one id, as a block and as an item,
        // from created_dragon_ball_1 to created_dragon_ball_7.
        for (int star = 1; star <= 7; star++) {
            assertTrue(ForgeRegistries.BLOCKS.containsKey(id("created_dragon_ball_" + star)), "ball " + star);
            assertTrue(ForgeRegistries.ITEMS.containsKey(id("created_dragon_ball_" + star)), "ball item " + star);
        }
        assertTrue(ForgeRegistries.BLOCK_ENTITY_TYPES.containsKey(id("created_dragon_ball")));
        assertTrue(ForgeRegistries.SOUND_EVENTS.containsKey(id("custom_dragon2_roar")));
        assertTrue(ForgeRegistries.VILLAGER_PROFESSIONS.containsKey(id("guard")));

        // The empires channel must carry exactly 16 message types, so adding or removing a packet
        // means changing this number.
        assertEquals(16, NetworkRegistry.getChannel("dragon_mca_compat:empires").messageCount());

        // SUBSCRIBERS is keyed by fully qualified class name, so the four common classes are
        // checked through getName and the two client classes by their written names.
        Set<String> subscribers = ModLoader.SUBSCRIBERS.keySet();
        for (Class<?> c : new Class<?>[] {DragonMcaEvents.class, EmpireAttack.class, EmpireQuests.class, NpcOutfit.class}) {
            assertTrue(subscribers.contains(c.getName()), c.getName());
        }
        assertTrue(subscribers.contains("com.eldanor.dragonmca.client.EmpiresClientEvents"));
        assertTrue(subscribers.contains("com.eldanor.dragonmca.client.ClientModEvents"));

        // The loaded key mappings are turned into a set of names through m_90860_, and the set is
        // printed on failure to show which were found.
        Set<String> keys = ModLoader.KEY_MAPPINGS.stream().map(KeyMapping::m_90860_).collect(Collectors.toSet());
        assertTrue(keys.contains("key.dragon_mca_compat.open_empires"), keys.toString());
        assertTrue(keys.contains("key.dragon_mca_compat.open_dragon_ball_creator"), keys.toString());
        assertNotNull(ModLoader.MODS.get(DragonMcaCompat.MOD_ID));
    }
}
