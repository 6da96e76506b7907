/*
 * Draws MCA villagers through the DMZ player renderer. Each villager's state is copied onto a
 * reusable McaDmzAvatar, the avatar is drawn, and then it is cleared. Avatars are cached in one
 * static map shared by all instances and keyed by integer entity id, with the owner UUID stored to
 * catch ids that get reused. The cache is emptied when the villager's level changes and on client
 * logout, and is pruned of dead entries every 600 avatar lookups. Logout also clears
 * PlayerCreatedDragonBallRenderer's scale cache.
 */
package com.eldanor.dragonmca.client;

import com.dragonminez.client.model.DMZPlayerModel;
import com.dragonminez.client.render.DMZPlayerRenderer;
import com.mojang.blaze3d.vertex.PoseStack;

import forge.net.conczin.mca.entity.VillagerEntityMCA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

final class McaNativeDmzRenderer extends EntityRenderer<VillagerEntityMCA> {
    /**
     * Entity id to avatar slot. A slot is valid only while its stored UUID matches the entity that
     * currently holds that id.
     */
    private static final Map<Integer, Slot> AVATARS = new HashMap<>();
    /**
     * Level the cached avatars belong to, compared by identity. A different level invalidates
     * every slot.
     */
    private static Level avatarLevel;
    /**
     * Counts avatar lookups, one per villager per rendered frame, not real frames. The count
     * drives periodic pruning.
     */
    private static int framesSinceCleanup;
    private final DMZPlayerRenderer<McaDmzAvatar> dmz;

    McaNativeDmzRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Shadow radius for the villager.
        this.f_114477_ = 0.35F;
        this.dmz = new DMZPlayerRenderer<>(context, new DMZPlayerModel<>("human", ""));
    }

    @Override
    public ResourceLocation m_5478_(VillagerEntityMCA entity) {
        // Returns a fixed vanilla texture. Actual drawing is delegated to the DMZ renderer, which
        // works from the avatar.
        return new ResourceLocation("minecraft", "textures/entity/villager/villager.png");
    }

    @Override
    public void m_7392_(VillagerEntityMCA entity, float yaw, float tick, PoseStack pose, MultiBufferSource buffer, int light) {
        // Copy the villager's state onto its avatar and draw it with the DMZ player renderer;
        // babies are drawn at half size.
        McaDmzAvatar avatar = avatarFor(entity);
        // Must run before drawing so the avatar reflects this villager's current state.
        avatar.copyFrom(entity);
        try {
            if (entity.m_6162_()) {
                // The push/pop pair confines the half-size scale to this draw, so it does not leak
                // into later entities sharing the pose stack.
                pose.m_85836_();
                pose.m_85841_(0.5F, 0.5F, 0.5F);
                dmz.m_7392_(avatar, yaw, tick, pose, buffer, light);
                pose.m_85849_();
                return;
            }
            dmz.m_7392_(avatar, yaw, tick, pose, buffer, light);
        } finally {
            // Runs on every path, including the baby early return and exceptions from the DMZ
            // renderer.
            avatar.clear();
        }
    }

    /**
     * Gets the cached avatar for a villager, or makes a new one. First it resets the cache on a
     * level switch, and every 600th call it prunes stale slots.
     */
    private static McaDmzAvatar avatarFor(VillagerEntityMCA entity) {
        Level level = entity.m_9236_();
        if (level != avatarLevel) {
            clearAll();
            avatarLevel = level;
        }
        if (++framesSinceCleanup > 600) {
            framesSinceCleanup = 0;
            prune(level);
        }
        Slot slot = AVATARS.get(entity.m_19879_());
        // A slot whose UUID differs means the id now belongs to another entity. The old avatar is
        // discarded and replaced, not reused.
        if (slot == null || !slot.owner().equals(entity.m_20148_())) {
            if (slot != null) {
                slot.avatar().discardAvatar();
            }
            slot = new Slot(entity.m_20148_(), new McaDmzAvatar());
            AVATARS.put(entity.m_19879_(), slot);
        }
        return slot.avatar();
    }

    /**
     * Removes slots whose id no longer resolves in the level, whose entity is removed, or whose id
     * now maps to a different UUID. Each removed avatar is discarded first.
     */
    private static void prune(Level level) {
        AVATARS.entrySet().removeIf(entry -> {
            Entity live = level.m_6815_(entry.getKey());
            boolean stale = live == null || live.m_213877_() || !live.m_20148_().equals(entry.getValue().owner());
            if (stale) {
                entry.getValue().avatar().discardAvatar();
            }
            return stale;
        });
    }

    private static void clearAll() {
        for (Slot slot : AVATARS.values()) {
            slot.avatar().discardAvatar();
        }
        AVATARS.clear();
        // avatarFor sets this again right after a level switch. Leaving it null after logout
        // forces the next lookup to treat any level as new.
        avatarLevel = null;
    }

    @Mod.EventBusSubscriber(modid = "dragon_mca_compat", value = Dist.CLIENT)
    static final class Cleanup {
        private Cleanup() {
        }

        @SubscribeEvent
        public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
            clearAll();
            PlayerCreatedDragonBallRenderer.clearClientCache();
        }
    }

    private record Slot(UUID owner, McaDmzAvatar avatar) {
    }
}
