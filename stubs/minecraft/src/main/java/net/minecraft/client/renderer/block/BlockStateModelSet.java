// Stand-in of Minecraft for building the companion.
package net.minecraft.client.renderer.block;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.world.level.block.state.BlockState;

/** No models are loaded: every state's model has no parts. */
public class BlockStateModelSet {
    private static final BlockStateModel EMPTY = (random, out) -> {};

    public BlockStateModel get(BlockState state) { return EMPTY; }
}
