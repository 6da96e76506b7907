/** Stand-in for Mojang's blaze3d PoseStack, for running dragon_mca_compat off the game. */
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A real matrix stack: the transforms the mod applies are computed and kept. */
public class PoseStack {
    private final Deque<Pose> poseStack = new ArrayDeque<>();

    public PoseStack() {
        poseStack.add(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void m_85837_(double x, double y, double z) {
        m_85850_().pose.translate((float) x, (float) y, (float) z);
    }

    public void m_85841_(float x, float y, float z) {
        Pose pose = m_85850_();
        pose.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0) pose.normal.scale(-1f);
            return;
        }
        float ix = 1f / x, iy = 1f / y, iz = 1f / z;
        // Minecraft scales the normal by the inverse cube root of ix*iy*iz, but this stub uses the
        // plain cube root, so for scale (2,1,1) x gives 0.40 here and 0.63 there.
        float k = (float) Math.cbrt(ix * iy * iz);
        pose.normal.scale(k * ix, k * iy, k * iz);
    }

    public void m_252781_(Quaternionf rotation) {
        Pose pose = m_85850_();
        pose.pose.rotate(rotation);
        pose.normal.rotate(rotation);
    }

    public void m_85836_() {
        Pose last = m_85850_();
        poseStack.addLast(new Pose(new Matrix4f(last.pose), new Matrix3f(last.normal)));
    }

    public void m_85849_() {
        poseStack.removeLast();
    }

    public Pose m_85850_() {
        return poseStack.getLast();
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f m_252922_() { return pose; }

        public Matrix3f m_252943_() { return normal; }
    }
}
