/** Stand-in for MCA's Residency, for running dragon_mca_compat off the game. */
package forge.net.conczin.mca.entity.ai;

import forge.net.conczin.mca.entity.VillagerEntityMCA;

import java.util.Optional;

import net.minecraft.core.GlobalPos;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

/** Where a villager lives: its home is the brain's HOME memory. */
public class Residency {
    private final VillagerEntityMCA entity;
    private int homeSeeks;

    public Residency(VillagerEntityMCA entity) {
        this.entity = entity;
    }

    public Optional<GlobalPos> getHome() {
        return entity.m_6274_().m_21952_(MemoryModuleType.f_26359_);
    }

    public void leaveHome() {
        entity.m_6274_().m_21936_(MemoryModuleType.f_26359_);
    }

    public void seekHome() {
        homeSeeks++;
    }
}
