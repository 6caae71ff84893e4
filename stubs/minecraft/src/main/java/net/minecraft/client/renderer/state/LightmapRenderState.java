// Stand-in of Minecraft for building the companion.
package net.minecraft.client.renderer.state;

public class LightmapRenderState {
    public boolean needsUpdate;
    public float brightness;
    public float nightVisionEffectIntensity;
    public float darknessEffectScale;
}
