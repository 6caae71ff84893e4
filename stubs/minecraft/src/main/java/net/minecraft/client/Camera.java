// Stand-in of Minecraft for building the companion.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;

public class Camera {
    private float yRot, xRot;

    /**
     * Copies only the entity's rotation and ignores partialTick, while Minecraft's camera also
     * takes its position from the entity.
     */
    public void setup(Entity entity, float partialTick) { setRotation(entity.getYRot(), entity.getXRot()); }

    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }
}
