// Stand-in of Minecraft for building the companion.
package net.minecraft.client.renderer;

import org.joml.Matrix4f;

public class Projection {
    private final Matrix4f matrix = new Matrix4f();

    public void setupOrtho(float near, float far, float width, float height, boolean invertY) {
        matrix.setOrtho(0f, width, invertY ? height : 0f, invertY ? 0f : height, near, far);
    }

    public void setupPerspective(float near, float far, float fovDegrees, int width, int height) {
        matrix.setPerspective((float) Math.toRadians(fovDegrees), width / (float) Math.max(1, height), near, far);
    }
}
