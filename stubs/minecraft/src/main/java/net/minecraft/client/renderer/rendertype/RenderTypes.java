// Stand-in of Minecraft for building the companion.
package net.minecraft.client.renderer.rendertype;

/**
 * Each type here is only a name, with no shader or buffer setup.
 */
public final class RenderTypes {
    private static final RenderType CUTOUT_MOVING_BLOCK = new RenderType("cutout_moving_block");
    private static final RenderType TRANSLUCENT_MOVING_BLOCK = new RenderType("translucent_moving_block");
    private static final RenderType LINES = new RenderType("lines");

    private RenderTypes() {}

    public static RenderType cutoutMovingBlock() { return CUTOUT_MOVING_BLOCK; }
    public static RenderType translucentMovingBlock() { return TRANSLUCENT_MOVING_BLOCK; }
    public static RenderType lines() { return LINES; }
}
