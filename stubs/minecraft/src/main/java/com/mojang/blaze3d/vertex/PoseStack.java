// Stand-in of Minecraft for building the companion.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * A single pose; Minecraft's PoseStack also pushes and pops.
 */
public class PoseStack {
    private final Pose pose = new Pose();

    public void translate(float x, float y, float z) { pose.matrix.translate(x, y, z); }

    public void rotate(Quaternionf q) { pose.matrix.rotate(q); }

    public static final class Pose {
        private final Matrix4f matrix = new Matrix4f();
    }
}
