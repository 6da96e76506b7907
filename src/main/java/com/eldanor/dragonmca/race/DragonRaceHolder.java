/*
 * Declares per-entity dragon state as get/set pairs under a dragonMca$ prefix. The state covers
 * the race, the permanent and combat forms, a combat animation name with its tick count, a bio
 * child palette and a Cell Jr count. It also covers the empire owner with a display name and a
 * logo stack, two DMZ form strings, a rank, a torn-outfit mask and a gift outfit tag. Implementers
 * hold the values, and the interface puts no range rules on them.
 */
package com.eldanor.dragonmca.race;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public interface DragonRaceHolder {
    DragonRace dragonMca$getRace();

    void dragonMca$setRace(DragonRace race);

    DragonPermanentForm dragonMca$getPermanentForm();

    void dragonMca$setPermanentForm(DragonPermanentForm form);

    DragonCombatForm dragonMca$getCombatForm();

    void dragonMca$setCombatForm(DragonCombatForm form);

    String dragonMca$getCombatAnimation();

    void dragonMca$setCombatAnimation(String animation);

    int dragonMca$getCombatAnimationTicks();

    void dragonMca$setCombatAnimationTicks(int ticks);

    int dragonMca$getBioChildPalette();

    void dragonMca$setBioChildPalette(int palette);

    int dragonMca$getCellJrCount();

    void dragonMca$setCellJrCount(int count);

    String dragonMca$getEmpireOwner();

    void dragonMca$setEmpireOwner(String owner);

    String dragonMca$getEmpireOwnerName();

    void dragonMca$setEmpireOwnerName(String name);

    ItemStack dragonMca$getEmpireLogo();

    void dragonMca$setEmpireLogo(ItemStack logo);

    String dragonMca$getDmzForm();

    void dragonMca$setDmzForm(String form);

    String dragonMca$getDmzStackForm();

    void dragonMca$setDmzStackForm(String form);

    int dragonMca$getRank();

    void dragonMca$setRank(int rank);

    int dragonMca$getTornOutfit();

    void dragonMca$setTornOutfit(int mask);

    CompoundTag dragonMca$getGiftOutfit();

    void dragonMca$setGiftOutfit(CompoundTag tag);
}
