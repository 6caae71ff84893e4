// Stand-in of Minecraft for building the companion.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.Lighting;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

public class GameRenderer {
    private final Lighting lighting = new Lighting();

    public Lighting lighting() { return lighting; }

    public float getFov(Camera camera, float partialTick, boolean useFovSetting) {
        // Ignores camera and tick; no zoom, fluid or other FOV effects apply here.
        return useFovSetting ? Minecraft.getInstance().options.fov().get() : 70f;
    }
}
