package com.velnelix.companion.view;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velnelix.companion.rt.S;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A palette-compressed voxel cube, replaced by full loads and updated by
 * single-block deltas.
 */
public final class LiveWorld {
    /** Origin of the cube in world coords; unset when {@link #sx} == 0. */
    public int x0, y0, z0;
    public int sx, sy, sz;

    private short[] data = new short[0];
    private final List<String> palette = new ArrayList<>();
    private final Map<String, Short> index = new HashMap<>();

    /** Bumped on every mutation so renderers know when to re-mesh. */
    public volatile int version;

    public boolean loaded() { return data.length > 0; }

    /** Replaces the whole cube from a volume object. */
    public synchronized void load(JsonObject vol) {
        int nx0 = vol.get(S.d("")).getAsInt();
        int ny0 = vol.get(S.d("")).getAsInt();
        int nz0 = vol.get(S.d("")).getAsInt();
        int nsx = vol.get(S.d("")).getAsInt();
        int nsy = vol.get(S.d("")).getAsInt();
        int nsz = vol.get(S.d("")).getAsInt();
        if (nsx < 0 || nsy < 0 || nsz < 0) {
            throw new IllegalArgumentException("Negative volume size");
        }
        int len = Math.multiplyExact(Math.multiplyExact(nsx, nsy), nsz);
        List<String> names = new ArrayList<>();
        Map<String, Short> ids = new HashMap<>();
        for (JsonElement p : vol.getAsJsonArray(S.d(""))) {
            String id = p.getAsString();
            if (!ids.containsKey(id)) {
                ids.put(id, (short) names.size());
                names.add(id);
            }
        }
        short[] flat = new short[len];
        JsonArray runs = vol.getAsJsonArray(S.d("")); // [count, paletteIndex, count, paletteIndex, ...]
        int i = 0;
        for (int j = 0; j + 1 < runs.size() && i < flat.length; j += 2) {
            int count = runs.get(j).getAsInt();
            int idx = runs.get(j + 1).getAsInt();
            if (idx < 0 || idx >= names.size() || idx > Short.MAX_VALUE) {
                throw new IllegalArgumentException("Palette index out of range: " + idx);
            }
            short state = (short) idx;
            int n = count <= 0 ? i : (int) Math.min(flat.length, (long) i + count);
            for (; i < n; i++) {
                flat[i] = state;
            }
        }
        x0 = nx0;
        y0 = ny0;
        z0 = nz0;
        sx = nsx;
        sy = nsy;
        sz = nsz;
        palette.clear();
        index.clear();
        palette.addAll(names);
        index.putAll(ids);
        data = flat;
        version++;
    }

    /** Palette index for a block id, appending it when new. */
    private short key(String id) {
        Short s = index.get(id);
        if (s != null) return s;
        short ni = (short) palette.size();
        palette.add(id);
        index.put(id, ni);
        return ni;
    }

    public boolean inside(int wx, int wy, int wz) {
        int dx = wx - x0, dy = wy - y0, dz = wz - z0;
        return dx >= 0 && dy >= 0 && dz >= 0 && dx < sx && dy < sy && dz < sz;
    }

    /** The block id at a world position, or null when outside the cube. */
    public synchronized String get(int wx, int wy, int wz) {
        if (!inside(wx, wy, wz)) return null;
        return palette.get(data[(wx - x0) + sx * ((wz - z0) + sz * (wy - y0))]);
    }

    /** Mirrors a single-block delta. */
    public synchronized void set(int wx, int wy, int wz, String id) {
        if (!inside(wx, wy, wz)) return;
        data[(wx - x0) + sx * ((wz - z0) + sz * (wy - y0))] = key(id);
        version++;
    }

    /** Copy of the cube taken under the world lock. */
    public synchronized Snapshot copy() {
        return new Snapshot(x0, y0, z0, sx, sy, sz, palette.toArray(new String[0]), data.clone(), version);
    }

    /** Detached copy of the cube, independent of later live edits. */
    public record Snapshot(int x0, int y0, int z0, int sx, int sy, int sz,
                           String[] palette, short[] data, int version) {
        /** Block id at local coordinates, or null if out of range. */
        public String at(int lx, int ly, int lz) {
            if (lx < 0 || ly < 0 || lz < 0 || lx >= sx || ly >= sy || lz >= sz) return null;
            return palette[data[lx + sx * (lz + sz * ly)]];
        }
    }
}
