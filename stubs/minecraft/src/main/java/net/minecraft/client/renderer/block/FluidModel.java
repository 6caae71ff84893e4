// Stand-in of Minecraft for building the companion.
package net.minecraft.client.renderer.block;

import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public record FluidModel(Material stillMaterial, BlockTintSource tintSource) {
    public record Material(TextureAtlasSprite sprite) {}
}
