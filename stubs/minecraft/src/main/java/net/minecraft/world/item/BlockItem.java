// Stand-in of Minecraft for building the companion.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(String descriptionId, Block block) { super(descriptionId, 0); this.block = block; }
}
