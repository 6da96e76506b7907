/** Stand-in for GeckoLib's GeoEntityRenderer, for running dragon_mca_compat off the game. */
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraft.world.entity.Entity;

import org.joml.Matrix4f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.event.GeoRenderEvent;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/** Runs GeckoLib's entity render steps; the public "rendered" fields keep what the last render decided. */
public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> implements GeoRenderer<T> {
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected final GeoModel<T> model;
    protected T animatable;
    protected float scaleWidth = 1;
    protected float scaleHeight = 1;

    public int renderCount;
    public ResourceLocation renderedModel;
    public ResourceLocation renderedTexture;
    public ResourceLocation renderedAnimation;
    public RenderType renderedType;
    public Color renderedColor;
    public final Matrix4f renderedPose = new Matrix4f();
    public final List<RenderType> reRenderedTypes = new ArrayList<>();
    public final List<Color> reRenderedColors = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<? super T> model) {
        super(context);
        this.model = (GeoModel<T>) model;
    }

    @Override public GeoModel<T> getGeoModel() { return model; }

    @Override
    public void firePostRenderEvent(PoseStack poseStack, BakedGeoModel model, MultiBufferSource bufferSource, float partialTick, int packedLight) {
        MinecraftForge.EVENT_BUS.post(new GeoRenderEvent.Entity.Post(this));
    }

    @Override public T getAnimatable() { return animatable; }

    @Override public long getInstanceId(T animatable) { return animatable.m_19879_(); }

    @Override public List<GeoRenderLayer<T>> getRenderLayers() { return renderLayers; }

    @Override
    public ResourceLocation m_5478_(T animatable) {
        return getTextureLocation(animatable);
    }

    public GeoEntityRenderer<T> addRenderLayer(GeoRenderLayer<T> renderLayer) {
        renderLayers.add(renderLayer);
        return this;
    }

    public GeoEntityRenderer<T> withScale(float scale) {
        return withScale(scale, scale);
    }

    public GeoEntityRenderer<T> withScale(float scaleWidth, float scaleHeight) {
        this.scaleWidth = scaleWidth;
        this.scaleHeight = scaleHeight;
        return this;
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        this.animatable = entity;
        renderCount++;
        reRenderedTypes.clear();
        reRenderedColors.clear();
        renderedModel = model.getModelResource(entity);
        renderedTexture = getTextureLocation(entity);
        renderedAnimation = model.getAnimationResource(entity);
        defaultRender(poseStack, entity, bufferSource, null, null, entityYaw, partialTick, packedLight);
    }

    @Override
    public void preRender(PoseStack poseStack, T animatable, BakedGeoModel model, MultiBufferSource bufferSource,
                          VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        if (!isReRender) renderedColor = Color.ofRGBA(red, green, blue, alpha);
        scaleModelForRender(scaleWidth, scaleHeight, poseStack, animatable, model, isReRender, partialTick, packedLight, packedOverlay);
    }

    @Override
    public void actuallyRender(PoseStack poseStack, T animatable, BakedGeoModel model, RenderType renderType,
                               MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick,
                               int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        if (!isReRender) {
            double dx = animatable.m_20185_() - animatable.f_19854_;
            double dz = animatable.m_20189_() - animatable.f_19856_;
            // Unlike GeckoLib, which reads the entity's walk animation and applies body rotations
            // here, this stub takes the speed from the horizontal distance moved since the last
            // tick, times 4 and capped at 1, keeps limb swing at 0 and turns the pose by no yaw; a
            // shift of 0.05 in x and 0 in z gives 0.2, which counts as moving.
            float limbSwingAmount = (float) Math.min(1.0, Math.sqrt(dx * dx + dz * dz) * 4.0);
            AnimationState<T> state = new AnimationState<>(animatable, 0, limbSwingAmount, partialTick, limbSwingAmount >= 0.15F);
            this.model.handleAnimations(animatable, getInstanceId(animatable), state);
            renderedType = renderType;
            renderedPose.set(poseStack.m_85850_().m_252922_());
        }
        GeoRenderer.super.actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer, isReRender,
                partialTick, packedLight, packedOverlay, red, green, blue, alpha);
    }

    @Override
    public void reRender(BakedGeoModel model, PoseStack poseStack, MultiBufferSource bufferSource, T animatable,
                         RenderType renderType, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay,
                         float red, float green, float blue, float alpha) {
        reRenderedTypes.add(renderType);
        reRenderedColors.add(Color.ofRGBA(red, green, blue, alpha));
        GeoRenderer.super.reRender(model, poseStack, bufferSource, animatable, renderType, buffer, partialTick,
                packedLight, packedOverlay, red, green, blue, alpha);
    }
}
