/** Stand-in for Minecraft's EntityRenderDispatcher, for running dragon_mca_compat off the game. */
package net.minecraft.client.renderer.entity;

import org.joml.Quaternionf;

/** Keeps the camera orientation a run sets (identity by default). */
public class EntityRenderDispatcher {
    private final Quaternionf cameraOrientation = new Quaternionf();

    public void setCameraOrientation(Quaternionf orientation) {
        cameraOrientation.set(orientation);
    }

    public Quaternionf m_253208_() {
        return cameraOrientation;
    }
}
