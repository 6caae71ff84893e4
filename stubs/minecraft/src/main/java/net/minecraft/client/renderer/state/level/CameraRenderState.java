// Stand-in of Minecraft for building the companion.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class CameraRenderState {
    public boolean initialized;
    public Vec3 pos;
    public float xRot, yRot;
    public Quaternionf orientation = new Quaternionf();
}
