/** Stand-in for MCA's main mod class, for running dragon_mca_compat off the game. */
package forge.net.conczin.mca;

import forge.net.conczin.mca.entity.EntitiesMCA;

import net.minecraftforge.fml.common.Mod;

/** Constructed at loading: registers MCA's villager entity types. */
@Mod("mca")
public class MCAForge {
    public MCAForge() {
        EntitiesMCA.MALE_VILLAGER.get();
    }
}
