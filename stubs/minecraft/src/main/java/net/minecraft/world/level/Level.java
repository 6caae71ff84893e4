// Stand-in of Minecraft for building the companion.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A level without blocks: every position holds air. */
public class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    private final ResourceKey<Level> dimension;
    private long clockTime;

    public Level(ResourceKey<Level> dimension) { this.dimension = dimension; }

    private static ResourceKey<Level> key(String name) {
        return new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", name));
    }

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public BlockState getBlockState(BlockPos pos) { return Blocks.AIR.defaultBlockState(); }
    /**
     * Gives a keyless holder everywhere; Minecraft returns the actual biome there.
     */
    public Holder<Biome> getBiome(BlockPos pos) { return Optional::empty; }
    public long getOverworldClockTime() { return clockTime; }
}
