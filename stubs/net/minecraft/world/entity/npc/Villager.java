/** Stand-in for Minecraft's Villager, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.npc;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.VillagerPanicTrigger;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    private VillagerData villagerData = new VillagerData(VillagerType.f_35821_, VillagerProfession.f_35585_, 1);
    private boolean brainReady;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public VillagerData m_7141_() {
        return villagerData;
    }

    public void m_34375_(VillagerData data) {
        this.villagerData = data;
    }

    @Override
    public AgeableMob m_142606_(ServerLevel level, AgeableMob partner) {
        return new Villager(EntityType.f_20492_, level);
    }

    /** Senses the attacker and nearby zombies into the brain, then runs its behaviours (panic). */
    @SuppressWarnings("unchecked")
    protected void m_8024_() {
        if (!(m_9236_() instanceof ServerLevel level)) return;
        Brain<Villager> brain = (Brain<Villager>) m_6274_();
        if (!brainReady) {
            brainReady = true;
            brain.behaviors.add(new VillagerPanicTrigger());
        }
        LivingEntity attacker = m_21188_();
        brain.m_21879_(MemoryModuleType.f_26382_, attacker != null && attacker.m_6084_() ? attacker : null);
        Zombie nearest = null;
        // Only zombies within 8 blocks are sensed here and panic is the only behaviour, while
        // Minecraft's villager sensors also pick up illagers and other hostile mobs and its brain
        // runs many other activities.
        for (Zombie zombie : level.m_6443_(Zombie.class, m_20191_().m_82400_(8.0D), Zombie::m_6084_)) {
            if (nearest == null || m_20280_(zombie) < m_20280_(nearest)) nearest = zombie;
        }
        brain.m_21879_(MemoryModuleType.f_26323_, nearest);
        brain.m_21865_(level, this);
    }
}
