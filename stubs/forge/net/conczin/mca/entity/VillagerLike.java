/** Stand-in for MCA's VillagerLike, for running dragon_mca_compat off the game. */
package forge.net.conczin.mca.entity;

import forge.net.conczin.mca.entity.ai.Genetics;
import forge.net.conczin.mca.entity.ai.Traits;
import forge.net.conczin.mca.entity.ai.brain.VillagerBrain;

import net.minecraft.world.entity.Entity;

public interface VillagerLike<E extends Entity & VillagerLike<E>> {
    Genetics getGenetics();

    Traits getTraits();

    VillagerBrain<?> getVillagerBrain();

    default Entity asEntity() {
        return (Entity) this;
    }
}
