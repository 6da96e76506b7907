/** Stand-in for Minecraft's VillagerPanicTrigger, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.ai.behavior;

import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.schedule.Activity;

public class VillagerPanicTrigger extends Behavior<Villager> {
    public VillagerPanicTrigger() {
        super(Map.of());
    }

    @Override
    protected boolean m_6114_(ServerLevel level, Villager villager) {
        return isHurt(villager) || hasHostile(villager);
    }

    @Override
    protected boolean m_6737_(ServerLevel level, Villager villager, long gameTime) {
        return isHurt(villager) || hasHostile(villager);
    }

    @Override
    protected void m_6735_(ServerLevel level, Villager villager, long gameTime) {
        // Minecraft also erases the path, walk, look and interaction targets when panic begins.
        if (isHurt(villager) || hasHostile(villager)) {
            Brain<?> brain = villager.m_6274_();
            brain.m_21889_(Activity.f_37984_);
        }
    }

    /**
     * Empty here; Minecraft's version summons iron golems when needed every 100 ticks.
     */
    @Override
    protected void m_6725_(ServerLevel level, Villager villager, long gameTime) {
    }

    @Override
    protected void m_6732_(ServerLevel level, Villager villager, long gameTime) {
        Brain<?> brain = villager.m_6274_();
        if (brain.m_21954_(Activity.f_37984_)) brain.m_21889_(Activity.f_37979_);
    }

    private static boolean hasHostile(Villager villager) {
        return villager.m_6274_().m_21874_(MemoryModuleType.f_26323_);
    }

    private static boolean isHurt(Villager villager) {
        Brain<?> brain = villager.m_6274_();
        return brain.m_21874_(MemoryModuleType.f_26381_) || brain.m_21874_(MemoryModuleType.f_26382_);
    }
}
