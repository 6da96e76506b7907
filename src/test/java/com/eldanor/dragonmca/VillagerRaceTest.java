/*
 * Checks the races the mod rolls for MCA villagers as they join the level, that a race and rank
 * survive a save and reload under the mod's keys, and what breeding through m_142606_ gives
 * sterile and fertile pairs. Each test starts its own StandInGame and reads races through the
 * DragonRaceHolder view the mod's mixin adds.
 */
package com.eldanor.dragonmca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldanor.dragonmca.race.DragonRace;
import com.eldanor.dragonmca.race.DragonRaceHolder;

import forge.net.conczin.mca.entity.EntitiesMCA;
import forge.net.conczin.mca.entity.VillagerEntityMCA;
import forge.net.conczin.mca.entity.ai.Traits;
import forge.net.conczin.mca.entity.ai.relationship.Gender;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.AgeableMob;

import org.junit.jupiter.api.Test;

/** Jobs 2 and 3: race on join (EntityJoinLevelEvent), its save and load, and breeding (m_142606_). */
class VillagerRaceTest {

    /**
     * Reads the race from any villager or child through that view; a cast of an object without it
     * throws ClassCastException.
     */
    private static DragonRace race(Object villager) {
        return ((DragonRaceHolder) villager).dragonMca$getRace();
    }

    @Test
    void raceIsRolledOnJoinAndForcedMaleRacesBecomeInfertileMales() {
        StandInGame game = StandInGame.start();
        boolean sawForcedMale = false;
        // Forty pairs are spawned; each female gets a race that is never forced-male plus the
        // tough_npc key, and any male that rolls a forced-male race is made an infertile male.
        for (int i = 0; i < 40; i++) {
            VillagerEntityMCA female = game.villager(true, i, 64, 0);
            assertNotNull(race(female));
            assertFalse(race(female).isForcedMale(), "a female never gets a forced-male race");
            assertTrue(female.getPersistentData().m_128441_("dragon_mca_compat:tough_npc"));

            VillagerEntityMCA male = game.villager(false, i, 64, 4);
            if (race(male).isForcedMale()) {
                sawForcedMale = true;
                assertEquals(Gender.MALE, male.getGenetics().getGender());
                assertTrue(male.getTraits().hasTrait(Traits.INFERTILE));
            }
        }
        // At least one of the 40 males must roll a forced-male race, so the test relies on that
        // roll coming up.
        assertTrue(sawForcedMale);

        VillagerEntityMCA baby = EntitiesMCA.FEMALE_VILLAGER.get().m_20615_(game.level);
        // Age -24000 makes it a child on joining, and a child must be given a FollowMcaParentGoal,
        // found by its class's simple name.
        baby.m_146762_(-24000);
        game.level.m_7967_(baby);
        assertTrue(baby.f_21345_.m_148105_().stream()
                .anyMatch(goal -> goal.m_26015_().getClass().getSimpleName().equals("FollowMcaParentGoal")));
    }

    @Test
    void raceDataSurvivesSaveAndLoadUnderTheModsKeys() {
        StandInGame game = StandInGame.start();
        VillagerEntityMCA villager = game.villager(false, 0, 64, 0);
        DragonRaceHolder holder = (DragonRaceHolder) villager;
        holder.dragonMca$setRace(DragonRace.SAIYAN);
        holder.dragonMca$setRank(3);

        // The saved tag holds the race as its enum name and the rank as an int under
        // dragon_mca_compat keys.
        CompoundTag saved = villager.m_20240_(new CompoundTag());
        assertEquals("SAIYAN", saved.m_128461_("dragon_mca_compat:race"));
        assertEquals(3, saved.m_128451_("dragon_mca_compat:rank"));

        VillagerEntityMCA loaded = EntitiesMCA.MALE_VILLAGER.get().m_20615_(game.level);
        // A fresh male villager loaded from that tag gets the same race, permanent form and rank
        // back.
        loaded.m_20258_(saved);
        assertEquals(DragonRace.SAIYAN, race(loaded));
        assertEquals(holder.dragonMca$getPermanentForm(), ((DragonRaceHolder) loaded).dragonMca$getPermanentForm());
        assertEquals(3, ((DragonRaceHolder) loaded).dragonMca$getRank());
    }

    @Test
    void sterileRacesGiveNoChildAndFertileParentsPassOnOneOfTheirRaces() {
        StandInGame game = StandInGame.start();
        VillagerEntityMCA father = game.villager(false, 0, 64, 0);
        VillagerEntityMCA mother = game.villager(true, 1, 64, 0);
        ((DragonRaceHolder) father).dragonMca$setRace(DragonRace.NAMEKIAN);
        ((DragonRaceHolder) mother).dragonMca$setRace(DragonRace.HUMAN);
        // A Namekian father with a Human mother gives no child.
        assertNull(father.m_142606_(game.level, mother));

        ((DragonRaceHolder) father).dragonMca$setRace(DragonRace.SAIYAN);
        // Once the father is Saiyan, each of ten tries must give a child whose race is one of the
        // two parents' races.
        for (int i = 0; i < 10; i++) {
            AgeableMob child = father.m_142606_(game.level, mother);
            assertNotNull(child);
            assertTrue(race(child) == DragonRace.SAIYAN || race(child) == DragonRace.HUMAN, String.valueOf(race(child)));
        }
    }
}
