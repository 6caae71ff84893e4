// Stand-in of Minecraft for building the companion.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.Pose;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot, yRot, xRot;
    public float walkAnimationPos, walkAnimationSpeed;
    public float deathTime;
    public boolean hasRedOverlay;
    public Pose pose;
    /**
     * Both start at 0 here, not at 1 as in Minecraft.
     */
    public float scale, ageScale;
}
