/** Stand-in for MCA's Relationship, for running dragon_mca_compat off the game. */
package forge.net.conczin.mca.entity.ai;

import forge.net.conczin.mca.entity.VillagerLike;

import net.minecraft.world.entity.Mob;

/** The relationships of one villager (its family, gifts). */
public class Relationship<T extends Mob & VillagerLike<?>> {
    protected final T entity;

    public Relationship(T entity) {
        this.entity = entity;
    }
}
