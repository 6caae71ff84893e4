// Stand-in of Minecraft for building the companion.
package net.minecraft.client.color.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Nothing fills this map, so every lookup gives null, while Minecraft registers tints such as
 * those of grass and leaves.
 */
public class BlockColors {
    private final Map<Block, BlockTintSource> sources = new HashMap<>();

    public BlockTintSource getTintSource(BlockState state, int tintIndex) { return sources.get(state.getBlock()); }
}
