/** Stand-in for Minecraft's BuiltInRegistries, for running dragon_mca_compat off the game. */
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    public static final Registry<Registry<?>> f_257047_ = new MappedRegistry<>(ResourceKey.m_135788_(new ResourceLocation("root")));
    public static final DefaultedRegistry<Block> f_256975_ = add(new DefaultedMappedRegistry<>("air", Registries.f_256747_));
    public static final DefaultedRegistry<Item> f_257033_ = add(new DefaultedMappedRegistry<>("air", key("item")));
    public static final DefaultedRegistry<EntityType<?>> f_256780_ = add(new DefaultedMappedRegistry<>("pig", key("entity_type")));
    public static final DefaultedRegistry<VillagerProfession> f_256735_ = add(new DefaultedMappedRegistry<>("none", key("villager_profession")));
    public static final Registry<BlockEntityType<?>> f_257049_ = add(new MappedRegistry<>(key("block_entity_type")));
    public static final Registry<SoundEvent> f_256894_ = add(new MappedRegistry<>(key("sound_event")));

    private static <T> ResourceKey<Registry<T>> key(String name) { return ResourceKey.m_135788_(new ResourceLocation(name)); }

    private static <R extends Registry<?>> R add(R registry) {
        return Registry.m_122965_(f_257047_, registry.m_123023_().m_135782_(), registry);
    }
}
