/** Stand-in for Minecraft's EntityRendererProvider, for running dragon_mca_compat off the game. */
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context);

    class Context {
        /**
         * Vanilla passes it in; this takes the client's.
         */
        private final EntityRenderDispatcher entityRenderDispatcher = Minecraft.m_91087_().m_91290_();

        public EntityRenderDispatcher m_174022_() { return entityRenderDispatcher; }
    }
}
