// Stand-in of Minecraft for building the companion.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.FluidStateModelSet;

/**
 * Loads no resources; it only holds the two stub model sets.
 */
public class ModelManager {
    private final BlockStateModelSet blockStateModels = new BlockStateModelSet();
    private final FluidStateModelSet fluidStateModels = new FluidStateModelSet();

    public BlockStateModelSet getBlockStateModelSet() { return blockStateModels; }
    public FluidStateModelSet getFluidStateModelSet() { return fluidStateModels; }
}
