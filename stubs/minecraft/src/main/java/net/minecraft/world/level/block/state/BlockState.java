// Stand-in of Minecraft for building the companion.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }
    public boolean is(Block b) { return block == b; }
    public boolean isAir() { return block == Blocks.AIR; }
    public boolean isSolidRender() { return block.isSolid(); }
    public FluidState getFluidState() { return new FluidState(!(block instanceof LiquidBlock)); }

    /** Share of the block broken per tick; the stand-in knows no hardness, so nothing breaks. */
    public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) { return 0f; }
}
