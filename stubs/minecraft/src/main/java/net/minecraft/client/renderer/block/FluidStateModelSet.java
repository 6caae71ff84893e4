// Stand-in of Minecraft for building the companion.
package net.minecraft.client.renderer.block;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.level.material.FluidState;

/** No textures are loaded: every fluid gets one untinted model over the whole sprite. */
public class FluidStateModelSet {
    private static final FluidModel PLAIN = new FluidModel(new FluidModel.Material(new TextureAtlasSprite(0f, 1f, 0f, 1f)), null);

    public FluidModel get(FluidState state) { return PLAIN; }
}
