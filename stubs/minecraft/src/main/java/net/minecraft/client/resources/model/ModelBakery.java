// Stand-in of Minecraft for building the companion.
package net.minecraft.client.resources.model;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.renderer.rendertype.RenderType;

public final class ModelBakery {
    /** One crack overlay per tenth of block breaking progress. */
    public static final List<RenderType> DESTROY_TYPES =
            IntStream.range(0, 10).mapToObj(i -> new RenderType("crumbling_" + i)).toList();

    private ModelBakery() {}
}
