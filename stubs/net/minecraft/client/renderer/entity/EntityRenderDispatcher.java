/** Stand-in for Minecraft's EntityRenderDispatcher, for running dragon_mca_compat off the game. */
package net.minecraft.client.renderer.entity;

import org.joml.Quaternionf;

/** Keeps the camera orientation (identity by default). */
public class EntityRenderDispatcher {
    private final Quaternionf cameraOrientation = new Quaternionf();

    public Quaternionf m_253208_() {
        return cameraOrientation;
    }
}
