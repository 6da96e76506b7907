/** Stand-in for DragonMineZ's main mod class, for running dragon_mca_compat off the game. */
package com.dragonminez;

import com.dragonminez.common.init.MainBlockEntities;
import com.dragonminez.common.init.MainEntities;
import com.dragonminez.common.init.MainItems;
import com.dragonminez.common.stats.StatsCapability;

import net.minecraftforge.fml.common.Mod;

/** Constructed at loading: registers DMZ's blocks, block entities, entities, armour and sounds, and its stats capability. */
@Mod("dragonminez")
public class DragonMineZ {
    public DragonMineZ() {
        StatsCapability.INSTANCE.getName();
        MainBlockEntities.DRAGON_BALL_BLOCK_ENTITY.get();
        MainEntities.KI_WAVE.get();
        MainItems.init();
    }
}
