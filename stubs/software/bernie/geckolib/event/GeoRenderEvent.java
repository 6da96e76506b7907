/** Stand-in for GeckoLib's GeoRenderEvent, for running dragon_mca_compat off the game. */
package software.bernie.geckolib.event;

import net.minecraftforge.eventbus.api.Event;

import software.bernie.geckolib.renderer.GeoBlockRenderer;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Posted on the Forge bus by GeckoLib's renderers once a render pass is done (firePostRenderEvent). */
public abstract class GeoRenderEvent extends Event {
    public abstract static class Entity extends GeoRenderEvent {
        private final GeoEntityRenderer<?> renderer;

        protected Entity(GeoEntityRenderer<?> renderer) {
            this.renderer = renderer;
        }

        public GeoEntityRenderer<?> getRenderer() { return renderer; }

        public net.minecraft.world.entity.Entity getEntity() { return (net.minecraft.world.entity.Entity) renderer.getAnimatable(); }

        public static class Post extends Entity {
            /**
             * Only the renderer is kept, while GeckoLib's Post also carries the pose stack, baked
             * model, buffer source, partial tick and packed light.
             */
            public Post(GeoEntityRenderer<?> renderer) { super(renderer); }
        }
    }

    public abstract static class Block extends GeoRenderEvent {
        private final GeoBlockRenderer<?> renderer;

        protected Block(GeoBlockRenderer<?> renderer) {
            this.renderer = renderer;
        }

        public GeoBlockRenderer<?> getRenderer() { return renderer; }

        public static class Post extends Block {
            public Post(GeoBlockRenderer<?> renderer) { super(renderer); }
        }
    }
}
