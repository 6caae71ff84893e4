// Stand-in of Minecraft for building the companion.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", null);
    /**
     * Barrier and stone are plain items with item.minecraft keys here, while Minecraft makes them
     * block items.
     */
    public static final Item BARRIER = register("barrier", null);
    public static final Item STONE = register("stone", null);
    public static final Item STRING = register("string", null);
    public static final Item CACTUS = register("cactus", Blocks.CACTUS);
    public static final Item SAND = register("sand", Blocks.SAND);
    public static final Item RED_SAND = register("red_sand", Blocks.RED_SAND);

    private Items() {}

    private static Item register(String name, Block block) {
        String desc = (block == null ? "item.minecraft." : "block.minecraft.") + name;
        return BuiltInRegistries.ITEM.register(Identifier.fromNamespaceAndPath("minecraft", name),
                block == null ? new Item(desc, 0) : new BlockItem(desc, block));
    }
}
