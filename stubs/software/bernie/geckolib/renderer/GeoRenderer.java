/** Stand-in for GeckoLib's GeoRenderer, for running dragon_mca_compat off the game. */
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/** GeckoLib's render pipeline with its steps and hooks; bones are walked, layers applied, nothing is drawn. */
public interface GeoRenderer<T extends GeoAnimatable> {
    GeoModel<T> getGeoModel();

    T getAnimatable();

    long getInstanceId(T animatable);

    List<GeoRenderLayer<T>> getRenderLayers();

    default ResourceLocation getTextureLocation(T animatable) {
        return getGeoModel().getTextureResource(animatable);
    }

    default Color getRenderColor(T animatable, float partialTick, int packedLight) {
        return Color.WHITE;
    }

    default void defaultRender(PoseStack poseStack, T animatable, MultiBufferSource bufferSource, RenderType renderType,
                               VertexConsumer buffer, float yaw, float partialTick, int packedLight) {
        poseStack.m_85836_();
        Color color = getRenderColor(animatable, partialTick, packedLight);
        // GeckoLib works out the overlay through getPackedOverlay, so it can change per entity;
        // this stub always passes this one fixed OverlayTexture constant.
        int packedOverlay = OverlayTexture.f_118083_;
        BakedGeoModel model = getGeoModel().getBakedModel(getGeoModel().getModelResource(animatable));
        if (renderType == null) renderType = getGeoModel().getRenderType(animatable, getTextureLocation(animatable));
        if (buffer == null) buffer = bufferSource.m_6299_(renderType);
        float r = color.getRedFloat(), g = color.getGreenFloat(), b = color.getBlueFloat(), a = color.getAlphaFloat();
        // GeckoLib first posts a pre-render event and skips the whole render when it is cancelled;
        // this stub has no such check, so every call runs all four steps.
        preRender(poseStack, animatable, model, bufferSource, buffer, false, partialTick, packedLight, packedOverlay, r, g, b, a);
        actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer, false, partialTick, packedLight, packedOverlay, r, g, b, a);
        applyRenderLayers(poseStack, animatable, model, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay);
        firePostRenderEvent(poseStack, model, bufferSource, partialTick, packedLight);
        poseStack.m_85849_();
    }

    default void firePostRenderEvent(PoseStack poseStack, BakedGeoModel model, MultiBufferSource bufferSource, float partialTick, int packedLight) {
    }

    default void reRender(BakedGeoModel model, PoseStack poseStack, MultiBufferSource bufferSource, T animatable,
                          RenderType renderType, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        poseStack.m_85836_();
        preRender(poseStack, animatable, model, bufferSource, buffer, true, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
        actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer, true, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
        poseStack.m_85849_();
    }

    default void preRender(PoseStack poseStack, T animatable, BakedGeoModel model, MultiBufferSource bufferSource,
                           VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay,
                           float red, float green, float blue, float alpha) {
    }

    default void actuallyRender(PoseStack poseStack, T animatable, BakedGeoModel model, RenderType renderType,
                                MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick,
                                int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        for (GeoBone bone : model.topLevelBones()) {
            renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender, partialTick,
                    packedLight, packedOverlay, red, green, blue, alpha);
        }
    }

    default void renderRecursively(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType,
                                   MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick,
                                   int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // In GeckoLib each bone gets its own pushed pose, its transforms and its cubes drawn
        // before its children; here the walk only calls the layers' per-bone hook and recurses, so
        // the pose stack never changes per bone.
        if (!isReRender) {
            for (GeoRenderLayer<T> layer : getRenderLayers()) {
                layer.renderForBone(poseStack, animatable, bone, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay);
            }
        }
        for (GeoBone child : bone.getChildBones()) {
            renderRecursively(poseStack, animatable, child, renderType, bufferSource, buffer, isReRender, partialTick,
                    packedLight, packedOverlay, red, green, blue, alpha);
        }
    }

    default void applyRenderLayers(PoseStack poseStack, T animatable, BakedGeoModel model, RenderType renderType,
                                   MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick,
                                   int packedLight, int packedOverlay) {
        for (GeoRenderLayer<T> layer : getRenderLayers()) {
            layer.render(poseStack, animatable, model, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay);
        }
    }


    default void scaleModelForRender(float widthScale, float heightScale, PoseStack poseStack, T animatable,
                                     BakedGeoModel model, boolean isReRender, float partialTick, int packedLight, int packedOverlay) {
        if (!isReRender && (widthScale != 1 || heightScale != 1)) poseStack.m_85841_(widthScale, heightScale, widthScale);
    }
}
