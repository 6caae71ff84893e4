// Stand-in of Minecraft for building the companion.
package com.mojang.blaze3d.vertex;

/**
 * Minecraft's VertexConsumer declares many more methods.
 */
public interface VertexConsumer {
    VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z);
    VertexConsumer setColor(int argb);
    VertexConsumer setUv(float u, float v);
    VertexConsumer setOverlay(int overlay);
    VertexConsumer setLight(int light);
    VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z);
    VertexConsumer setLineWidth(float width);
}
