/** Stand-in for DragonMineZ's StatsCapability, for running dragon_mca_compat off the game. */
package com.dragonminez.common.stats;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.EventPriority;

/** The StatsData capability; every player gets one through AttachCapabilitiesEvent. */
public final class StatsCapability {
    public static final Capability<StatsData> INSTANCE = CapabilityManager.get(new CapabilityToken<>() {
    });
    public static final ResourceLocation ID = new ResourceLocation("dragonminez", "stats");

    static {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, AttachCapabilitiesEvent.class, StatsCapability::attach);
    }

    private StatsCapability() {
    }

    private static void attach(AttachCapabilitiesEvent<?> event) {
        if (!(event.getObject() instanceof Player player)) return;
        StatsData data = new StatsData(player);
        LazyOptional<StatsData> optional = LazyOptional.of(() -> data);
        event.addCapability(ID, new ICapabilityProvider() {
            @Override
            public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
                return cap == INSTANCE ? optional.cast() : LazyOptional.empty();
            }
        });
    }
}
