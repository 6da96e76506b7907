/*
 * Entry point for the mod: when loading creates it, it registers entities, sounds, items, blocks
 * and the guard profession on the mod event bus, then starts the empire network.
 */
package com.eldanor.dragonmca;

import com.mojang.logging.LogUtils;
import com.eldanor.dragonmca.dragonballs.CreatedDragonBallBlocks;
import com.eldanor.dragonmca.dragonballs.DragonBallEntities;
import com.eldanor.dragonmca.dragonballs.DragonBallItems;
import com.eldanor.dragonmca.dragonballs.DragonSounds;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * The id given here must equal MOD_ID for the loader to match this class.
 */
@Mod(DragonMcaCompat.MOD_ID)
public final class DragonMcaCompat {

    /**
     * Also serves as the prefix for saved-data ids and for keys in persistent entity data.
     */
    public static final String MOD_ID = "dragon_mca_compat";
    public static final Logger LOGGER = LogUtils.getLogger();

    public DragonMcaCompat() {
        // Each deferred registry has to be bound to the mod bus during construction, before
        // registration runs.
        DragonBallEntities.register(FMLJavaModLoadingContext.get().getModEventBus());
        DragonSounds.register(FMLJavaModLoadingContext.get().getModEventBus());
        DragonBallItems.register(FMLJavaModLoadingContext.get().getModEventBus());
        CreatedDragonBallBlocks.register(FMLJavaModLoadingContext.get().getModEventBus());
        DmzGuard.register(FMLJavaModLoadingContext.get().getModEventBus());
        EmpireNetwork.init();
    }
}
