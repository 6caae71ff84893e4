/*
 * Builds, from a detached LiveWorld.Snapshot, the float arrays that BotViewRenderer.emit reads in
 * the STRIDE layout, with positions relative to the snapshot origin. build visits every cell once
 * and resolves each palette entry's state, solidity and fluid flag a single time. It sends liquid
 * blocks to liquid(), passes other blocks through their baked model parts, and packs each quad
 * with put(). The static caches in state() and boxSprite() persist across builds until reset()
 * clears them. face(), shade() and color() also serve BotViewRenderer's crack and box geometry.
 */
package com.velnelix.companion.view;

import com.velnelix.companion.rt.S;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3fc;

/**
 * Client-side mesh builder. Turns a {@link LiveWorld.Snapshot} block grid into a float buffer by collecting each
 * non-air block's baked quads from its {@link BlockStateModelSet}, culling faces against full neighbouring blocks,
 * applying block tint and a constant shade per face direction. Liquids get simple cube faces from their fluid model.
 *
 * <p>Solid and translucent quads are emitted into separate buffers.
 */
public final class Mesh {

    /** Floats per quad: 4 vertices of pos xyz + uv (20 floats), then packed color and normal xyz. */
    public static final int STRIDE = 24;

    /** Quad limit for baked block geometry; the builder stops emitting such quads beyond this. */
    private static final int MAX_QUADS = 250_000;

    /**
     * World position of the snapshot's first cell; every vertex position is relative to it.
     */
    public final int ox, oy, oz;
    /**
     * The arrays can be longer than their content: only the first quads*STRIDE floats are filled,
     * and the rest is growth slack.
     */
    public final float[] solid;
    public final int solidQuads;
    public final float[] translucent;
    public final int translucentQuads;
    /**
     * Version of the snapshot the mesh came from, for comparison with LiveWorld.version.
     */
    public final int version;

    private Mesh(int ox, int oy, int oz, float[] solid, int solidQuads, float[] translucent, int translucentQuads, int version) {
        this.ox = ox; this.oy = oy; this.oz = oz;
        this.solid = solid; this.solidQuads = solidQuads;
        this.translucent = translucent; this.translucentQuads = translucentQuads;
        this.version = version;
    }

    // ---- BlockState resolution cache (ids from protocol; resolved once) ----

    private static final Map<String, BlockState> STATES = new HashMap<>();
    private static TextureAtlasSprite boxSprite;

    /**
     * Text after '#' is dropped, so 'name#rest' and 'name' share the block's default state. Null
     * gives air without caching, and a name Identifier.tryBuild rejects is cached as air.
     */
    public static BlockState state(String key) {
        if (key == null) return Blocks.AIR.defaultBlockState();
        return STATES.computeIfAbsent(key, k -> {
            int hash = k.indexOf('#');
            String name = hash >= 0 ? k.substring(0, hash) : k;
            Identifier id = Identifier.tryBuild(S.d(""), name);
            if (id == null) return Blocks.AIR.defaultBlockState();
            return BuiltInRegistries.BLOCK.getValue(id).defaultBlockState();
        });
    }

    /** Constant per-face shading factor. */
    static float shade(Direction d) {
        if (d == null) return 1f; // quads without a cull face: full brightness
        return switch (d) {
            case UP -> 1.0f;
            case DOWN -> 0.5f;
            case NORTH, SOUTH -> 0.8f;
            case EAST, WEST -> 0.6f;
        };
    }

    /**
     * Texture for box geometry faces: the sprite of the snow block's first "up" quad, resolved once and cached.
     */
    public static TextureAtlasSprite boxSprite() {
        // Only a found sprite is cached. If the snow model has no up-facing quad, null is returned
        // and the lookup repeats on the next call.
        if (boxSprite != null) return boxSprite;
        List<BlockStateModelPart> parts = new ArrayList<>();
        BlockStateModelSet models =
                Minecraft.getInstance().getModelManager().getBlockStateModelSet();
        models.get(Blocks.SNOW_BLOCK.defaultBlockState())
                .collectParts(RandomSource.create(0L), parts);
        for (BlockStateModelPart part : parts) {
            for (BakedQuad q : part.getQuads(Direction.UP))
                return boxSprite = q.materialInfo().sprite();
        }
        return boxSprite;
    }

    /**
     * Clears both static caches, so later state() and boxSprite() calls resolve again from the
     * current registries and models.
     */
    public static void reset() {
        STATES.clear();
        boxSprite = null;
    }

    // ---- builder ----

    private static final class Buf {
        float[] data = new float[STRIDE * 1024];
        int quads;

        void quad(float[] q) {
            // Doubles before copying: at 1024 quads, 1025*24 > 24576, so data grows to 49152
            // floats. q is copied in, so callers can reuse one scratch array.
            if ((quads + 1) * STRIDE > data.length) data = Arrays.copyOf(data, data.length * 2);
            System.arraycopy(q, 0, data, quads * STRIDE, STRIDE);
            quads++;
        }
    }

    /**
     * Cells are visited by y, then z, then x, matching the index lx + sx*(lz + sz*ly); every data
     * value must be a valid palette index.
     */
    public static Mesh build(LiveWorld.Snapshot w) {
        Minecraft mc = Minecraft.getInstance();
        BlockStateModelSet models = mc.getModelManager().getBlockStateModelSet();
        BlockColors colors = mc.getBlockColors();
        RandomSource random = RandomSource.create(42);
        List<BlockStateModelPart> parts = new ArrayList<>();
        Buf solid = new Buf(), trans = new Buf();
        float[] q = new float[STRIDE];

        // Per-palette caches: resolve state + occlusion + liquid once per distinct palette entry, not per block.
        BlockState[] byPalette = new BlockState[w.palette().length];
        boolean[] full = new boolean[w.palette().length];
        boolean[] liquid = new boolean[w.palette().length];
        for (int i = 0; i < byPalette.length; i++) {
            byPalette[i] = state(w.palette()[i]);
            // Marks opaque full blocks, the only neighbours that hide a model face in build.
            full[i] = byPalette[i].isSolidRender();
            liquid[i] = !byPalette[i].getFluidState().isEmpty();
        }

        // Counts baked and liquid quads alike, but MAX_QUADS is checked only for baked quads, so
        // liquid faces are still emitted past the limit.
        int total = 0;
        for (int ly = 0; ly < w.sy(); ly++) for (int lz = 0; lz < w.sz(); lz++) for (int lx = 0; lx < w.sx(); lx++) {
            int p = w.data()[lx + w.sx() * (lz + w.sz() * ly)];
            BlockState st = byPalette[p];
            if (st.isAir()) continue;
            // Only LiquidBlock states take the cube-face path; other states with a fluid go
            // through their model below.
            if (liquid[p] && st.getBlock() instanceof LiquidBlock) { total += liquid(mc, w, byPalette, liquid, full, st, lx, ly, lz, trans, q); continue; }
            parts.clear();
            // Seeded from local coordinates: lx 1, ly 2, lz 3 gives 42*(31+51+2) = 3528.
            // Re-meshing keeps each block's variant, but moving the cube origin can change it.
            random.setSeed(42L * (lx * 31 + lz * 17 + ly)); // deterministic model variant per position
            models.get(st).collectParts(random, parts);
            for (BlockStateModelPart part : parts) {
                // d == null selects the quads without a cull face: always emitted, never culled against the grid.
                for (int di = 0; di <= 6; di++) {
                    Direction d = di < 6 ? Direction.values()[di] : null;
                    // Neighbours outside the cube never cull, so faces on the cube's border are
                    // always kept.
                    if (d != null && occluded(w, byPalette, full, lx, ly, lz, d)) continue;
                    for (BakedQuad bq : part.getQuads(d)) {
                        // break leaves only this quad list; the loops go on but add no more baked
                        // quads.
                        if (total >= MAX_QUADS) break;
                        // Shade follows the quad's own facing, not the cull direction d.
                        put(q, bq, lx, ly, lz, tint(colors, st, bq), shade(bq.direction()));
                        (bq.materialInfo().layer() == ChunkSectionLayer.TRANSLUCENT ? trans : solid).quad(q);
                        total++;
                    }
                }
            }
        }
        // The arrays are handed over untrimmed; the quad counts mark where their content ends.
        return new Mesh(w.x0(), w.y0(), w.z0(), solid.data, solid.quads, trans.data, trans.quads, w.version());
    }

    private static boolean occluded(LiveWorld.Snapshot w, BlockState[] states, boolean[] full, int x, int y, int z, Direction d) {
        int nx = x + d.getStepX(), ny = y + d.getStepY(), nz = z + d.getStepZ();
        if (nx < 0 || ny < 0 || nz < 0 || nx >= w.sx() || ny >= w.sy() || nz >= w.sz()) return false;
        return full[w.data()[nx + w.sx() * (nz + w.sz() * ny)]]; // cull only against opaque full blocks
    }

    private static int tint(BlockColors colors, BlockState st, BakedQuad bq) {
        // Gives white, meaning no tint, for an untinted quad, a missing tint source or one that
        // throws; the source's alpha byte is masked off.
        if (!bq.materialInfo().isTinted()) return 0xFFFFFF;
        try {
            BlockTintSource src = colors.getTintSource(st, bq.materialInfo().tintIndex());
            return src == null ? 0xFFFFFF : src.color(st) & 0xFFFFFF;
        } catch (RuntimeException e) {
            return 0xFFFFFF;
        }
    }

    /**
     * Fills one STRIDE record in q: block-local plus model position, unpacked UV, and an opaque
     * shaded colour kept as float bits for emit to read back raw. The normal comes from the quad's
     * direction.
     */
    private static void put(float[] q, BakedQuad bq, int lx, int ly, int lz, int rgb, float shade) {
        for (int i = 0; i < 4; i++) {
            Vector3fc pos = bq.position(i);
            long uv = bq.packedUV(i);
            int o = i * 5;
            q[o] = lx + pos.x();
            q[o + 1] = ly + pos.y();
            q[o + 2] = lz + pos.z();
            q[o + 3] = UVPair.unpackU(uv);
            q[o + 4] = UVPair.unpackV(uv);
        }
        q[20] = Float.intBitsToFloat(color(rgb, shade, 0xFF));
        Direction d = bq.direction();
        q[21] = d.getStepX(); q[22] = d.getStepY(); q[23] = d.getStepZ();
    }

    static int color(int rgb, float shade, int alpha) {
        // Channels are scaled and truncated: 0x804020 at shade 0.5 gives 0x40, 0x20 and 0x10, and
        // with alpha 0x80 the result is 0x80402010. Shades up to 1 keep each channel within a
        // byte.
        int r = (int) (((rgb >> 16) & 0xFF) * shade);
        int g = (int) (((rgb >> 8) & 0xFF) * shade);
        int b = (int) ((rgb & 0xFF) * shade);
        return (alpha << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Liquid block as cube faces; faces touching another liquid or a full block are skipped. The top is lowered
     * unless liquid lies above.
     */
    private static int liquid(Minecraft mc, LiveWorld.Snapshot w, BlockState[] states, boolean[] liquid, boolean[] full,
                              BlockState st, int x, int y, int z, Buf out, float[] q) {
        FluidModel fm = mc.getModelManager().getFluidStateModelSet().get(st.getFluidState());
        // The still texture is used for every face; the tint falls back to white when it is absent
        // or throws.
        TextureAtlasSprite sp = fm.stillMaterial().sprite();
        int rgb = 0xFFFFFF;
        try { if (fm.tintSource() != null) rgb = fm.tintSource().color(st) & 0xFFFFFF; } catch (RuntimeException ignored) {}

        int n = 0;
        // w.at gives null above the cube, which counts as no liquid, so the top there is lowered
        // to 0.875.
        String above = w.at(x, y + 1, z);
        boolean liquidAbove = above != null && !state(above).getFluidState().isEmpty();
        float top = liquidAbove ? 1f : 0.875f;
        for (Direction d : Direction.values()) {
            int nx = x + d.getStepX(), ny = y + d.getStepY(), nz = z + d.getStepZ();
            String nk = w.at(nx, ny, nz);
            // Neighbours outside the cube always get a face; inside, any fluid or opaque full
            // block hides it. These lookups use state(), not build's palette arrays.
            if (nk != null) {
                BlockState ns = state(nk);
                if (!ns.getFluidState().isEmpty() || ns.isSolidRender()) continue;
            }
            // top lowers the up face and the upper corners of the side faces alike.
            float[][] c = face(d, top); // corner positions + UV of the face
            for (int i = 0; i < 4; i++) {
                q[i * 5] = x + c[i][0];
                q[i * 5 + 1] = y + c[i][1];
                q[i * 5 + 2] = z + c[i][2];
                // getU/getV map 0..1 into the sprite's region of the atlas.
                q[i * 5 + 3] = sp.getU(c[i][3]);
                q[i * 5 + 4] = sp.getV(c[i][4]);
            }
            q[20] = Float.intBitsToFloat(color(rgb, shade(d), 200)); // slight liquid transparency
            q[21] = d.getStepX(); q[22] = d.getStepY(); q[23] = d.getStepZ();
            out.quad(q);
            n++;
        }
        return n;
    }

    /** Corner positions (xyz) plus UV in [0,1] for a liquid face. */
    static float[][] face(Direction d, float top) {
        return switch (d) {
            case UP -> new float[][]{{0, top, 0, 0, 0}, {0, top, 1, 0, 1}, {1, top, 1, 1, 1}, {1, top, 0, 1, 0}};
            case DOWN -> new float[][]{{0, 0, 1, 0, 1}, {0, 0, 0, 0, 0}, {1, 0, 0, 1, 0}, {1, 0, 1, 1, 1}};
            case NORTH -> new float[][]{{1, top, 0, 0, 0}, {1, 0, 0, 0, 1}, {0, 0, 0, 1, 1}, {0, top, 0, 1, 0}};
            case SOUTH -> new float[][]{{0, top, 1, 0, 0}, {0, 0, 1, 0, 1}, {1, 0, 1, 1, 1}, {1, top, 1, 1, 0}};
            case WEST -> new float[][]{{0, top, 0, 0, 0}, {0, 0, 0, 0, 1}, {0, 0, 1, 1, 1}, {0, top, 1, 1, 0}};
            case EAST -> new float[][]{{1, top, 1, 0, 0}, {1, 0, 1, 0, 1}, {1, 0, 0, 1, 1}, {1, top, 0, 1, 0}};
        };
    }
}
