// Stand-in of Minecraft for building the companion.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Blocks {
    public static final Block AIR = register("air", false);
    public static final Block SNOW_BLOCK = register("snow_block", true);
    public static final Block CACTUS = register("cactus", false);
    public static final Block SAND = register("sand", true);
    public static final Block RED_SAND = register("red_sand", true);
    public static final Block TRIPWIRE = register("tripwire", false);

    private Blocks() {}

    private static Block register(String name, boolean solid) {
        return BuiltInRegistries.BLOCK.register(Identifier.fromNamespaceAndPath("minecraft", name), new Block(solid));
    }
}
