/** Stand-in for GeckoLib's AutoGlowingGeoLayer, for running dragon_mca_compat off the game. */
package software.bernie.geckolib.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;

/** Re-renders the model full-bright with the texture's "_glowmask" companion. */
public class AutoGlowingGeoLayer<T extends GeoAnimatable> extends GeoRenderLayer<T> {
    public AutoGlowingGeoLayer(GeoRenderer<T> renderer) {
        super(renderer);
    }

    /**
     * This names the _glowmask file straight away, while GeckoLib builds the emissive texture
     * through AutoGlowingTexture.
     */
    protected RenderType getRenderType(T animatable) {
        ResourceLocation texture = getTextureResource(animatable);
        return new RenderType("eyes", new ResourceLocation(texture.m_135827_(),
                texture.m_135815_().replaceAll("\\.png$", "") + "_glowmask.png"));
    }

    @Override
    public void render(PoseStack poseStack, T animatable, BakedGeoModel bakedModel, RenderType renderType,
                       MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        RenderType glow = getRenderType(animatable);
        getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, glow, bufferSource.m_6299_(glow),
                partialTick, 15728640, packedOverlay, 1, 1, 1, 1);
    }
}
