/*
 * Draws a hair style on the head of HUMAN and SAIYAN villagers by calling a hair manager and a
 * hair renderer from the "dragonminez" code through reflection, so nothing here links against
 * those classes at compile time. The two Method handles are looked up once and kept in static
 * fields shared by every layer instance. Any reflective failure sets unavailable, and from then on
 * no hair is drawn for the rest of the session. The palette index from the villager's m_20148_
 * hash selects preset 1..3 and a matching colour.
 */
package com.eldanor.dragonmca.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.eldanor.dragonmca.race.DragonRace;
import com.eldanor.dragonmca.race.DragonRaceHolder;

import java.lang.reflect.Method;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

final class DragonMcaHairLayer<T extends McaGeoVillager> extends GeoRenderLayer<T> {
    private static Method presetHair;
    private static Method renderHair;
    private static boolean unavailable;

    DragonMcaHairLayer(GeoRenderer<T> renderer) {
        super(renderer);
    }

    @Override
    public void renderForBone(PoseStack poseStack, T villager, GeoBone bone, RenderType renderType,
                              MultiBufferSource multiBufferSource, VertexConsumer buffer, float partialTick,
                              int packedLight, int packedOverlay) {
        // This method runs once per bone, and everything below happens only for the bone named
        // "head". A null race fails the check that follows and returns as well.
        if (!"head".equals(bone.getName())) return;
        DragonRace race = ((DragonRaceHolder) villager).dragonMca$getRace();
        if (race != DragonRace.HUMAN && race != DragonRace.SAIYAN) return;

        int palette = Math.floorMod(((Entity) villager).m_20148_().hashCode(), 3);
        float[] color = palette == 0 ? new float[]{0.12F, 0.07F, 0.03F}
                : palette == 1 ? new float[]{0.38F, 0.18F, 0.05F}
                : new float[]{0.05F, 0.05F, 0.06F};
        // hex holds the same colour as color in 0–255 form; for palette 0, 0x1f is 31, and 31/255
        // ≈ 0.12.
        String hex = palette == 0 ? "#1f1208" : palette == 1 ? "#61300d" : "#0d0d10";

        try {
            resolveDmzHairApi();
            if (unavailable) return;
            // This is a static call with preset id 1 + palette, so 1, 2 or 3. A null result, or
            // one whose isEmpty() returns true, draws nothing.
            Object preset = presetHair.invoke(null, 1 + palette, hex);
            if (preset == null || (boolean) preset.getClass().getMethod("isEmpty").invoke(preset)) return;
            // The 18 arguments match the parameter count filtered for in resolveDmzHairApi, and
            // the preset and the colour array are each passed twice.
            renderHair.invoke(null, poseStack, multiBufferSource, preset, preset, 1F, null, null, null,
                    color, color, false, false, partialTick, packedLight, packedOverlay, 0F, 0F, 0F);
        } catch (ReflectiveOperationException ignored) {
            unavailable = true;
        }
    }

    /**
     * The lookup repeats only until presetHair is found or the lookup has failed. If getPresetHair
     * is found but render is not, unavailable is still set, so neither method is ever invoked.
     */
    private static void resolveDmzHairApi() throws ReflectiveOperationException {
        if (presetHair != null || unavailable) return;
        Class<?> manager = Class.forName("com.dragonminez.common.hair.HairManager");
        Class<?> renderer = Class.forName("com.dragonminez.client.render.hair.HairRenderer");
        for (Method method : manager.getMethods()) {
            if (method.getName().equals("getPresetHair") && method.getParameterCount() == 2) presetHair = method;
        }
        for (Method method : renderer.getMethods()) {
            if (method.getName().equals("render") && method.getParameterCount() == 18) renderHair = method;
        }
        if (presetHair == null || renderHair == null) unavailable = true;
    }
}
