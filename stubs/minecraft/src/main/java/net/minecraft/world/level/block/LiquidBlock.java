// Stand-in of Minecraft for building the companion.
package net.minecraft.world.level.block;

public class LiquidBlock extends Block {
    public LiquidBlock() { super(false); }
}
