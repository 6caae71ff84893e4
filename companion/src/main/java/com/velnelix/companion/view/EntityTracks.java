package com.velnelix.companion.view;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velnelix.companion.rt.S;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Smooths incoming entity frames into per-entity motion.
 *
 * <p>Each entity keeps its recent {@code (time, position, yaw)} samples; the
 * draw pass samples the buffer a fixed delay behind "now" and
 * linearly interpolates, so motion is continuous between frames. Movement
 * phase ({@code walkPos}, {@code walkSpeed}) is integrated from the
 * interpolated horizontal travel so legs swing with the observed stride.
 *
 * <p>{@link #update} and {@link #at} are both {@code synchronized}.
 */
public final class EntityTracks {
    /** Sampling delay behind the newest frame. */
    private static final long DELAY_MS = 130;
    /** A jump larger than this is a teleport: drop history, snap instantly. */
    private static final double TELEPORT_SQ = 8.0 * 8.0;

    private record Sample(long t, double x, double y, double z,
                          float yaw, float pitch, float head) {}

    public static final class Track {
        public final String id;
        public String kind = "";
        public String name = "";
        public String item = "";
        private final ArrayDeque<Sample> samples = new ArrayDeque<>();

        /** Integrated movement phase and amplitude 0..1. */
        public float walkPos, walkSpeed;
        private double lastX = Double.NaN, lastZ;

        // Latest interpolated pose (updated by sample()).
        public double x, y, z;
        public float yaw, pitch, head;

        Track(String id) { this.id = id; }

        void push(Sample s) {
            Sample last = samples.peekLast();
            if (last != null) {
                if (s.t <= last.t) return; // out-of-order or duplicate snapshot
                double dx = s.x - last.x, dy = s.y - last.y, dz = s.z - last.z;
                if (dx * dx + dy * dy + dz * dz > TELEPORT_SQ) {
                    samples.clear(); // teleport: no interpolation across
                } else if (s.t - last.t > 400) {
                    // A gap: pin the old pose until shortly before the new sample,
                    // so the entity moves out from its last known position instead
                    // of sliding slowly over the whole gap.
                    samples.addLast(new Sample(s.t - 100, last.x, last.y, last.z,
                            last.yaw, last.pitch, last.head));
                }
            }
            samples.addLast(s);
            while (samples.size() > 24) samples.removeFirst();
        }

        /** Interpolates the pose at {@code ts}. */
        void sample(long ts) {
            Sample a = null, b = null;
            for (Sample s : samples) {
                if (s.t <= ts) a = s; else { b = s; break; }
            }
            if (a == null) a = samples.peekFirst();      // all samples newer than ts
            if (a == null) return;
            if (b == null) {                             // history ran out: hold last
                set(a.x, a.y, a.z, a.yaw, a.pitch, a.head);
                return;
            }
            float k = (float) Math.max(0, Math.min(1,
                    (double) (ts - a.t) / (b.t - a.t)));
            set(a.x + (b.x - a.x) * k, a.y + (b.y - a.y) * k, a.z + (b.z - a.z) * k,
                    lerpAngle(a.yaw, b.yaw, k), a.pitch + (b.pitch - a.pitch) * k,
                    lerpAngle(a.head, b.head, k));
        }

        private void set(double nx, double ny, double nz,
                         float nyaw, float npitch, float nhead) {
            if (!Double.isNaN(lastX)) {
                double d = Math.sqrt((nx - lastX) * (nx - lastX) + (nz - lastZ) * (nz - lastZ));
                // Stride phase advances 4 units per block travelled.
                float target = (float) Math.min(1, d * 4);
                walkSpeed += (target - walkSpeed) * 0.4f;
                walkPos += (float) d * 4f;
            }
            lastX = nx;
            lastZ = nz;
            x = nx;
            y = ny;
            z = nz;
            yaw = nyaw;
            pitch = npitch;
            head = nhead;
        }
    }

    private final Map<String, Track> tracks = new HashMap<>();

    /** A fresh track for the local player. */
    public static Track selfTrack() { return new Track(S.d("")); }

    /** Interpolates between angles the short way around. */
    static float lerpAngle(float a, float b, float k) {
        float d = ((b - a) % 360 + 540) % 360 - 180;
        return a + d * k;
    }

    private static float num(JsonObject o, String k, float def) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonPrimitive() ? e.getAsFloat() : def;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    /** Feeds one snapshot's entity frames, received at client time {@code now}. */
    public synchronized void update(JsonArray ents, long now) {
        Set<String> seen = new HashSet<>();
        for (JsonElement e : ents) {
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject();
            String id = str(o, S.d(""));
            if (id.isEmpty()) continue;
            seen.add(id);
            Track tr = tracks.computeIfAbsent(id, Track::new);
            tr.kind = str(o, S.d(""));
            tr.name = str(o, S.d(""));
            tr.item = str(o, S.d(""));
            Sample prev = tr.samples.peekLast();
            float yaw = num(o, S.d(""), prev == null ? 0 : prev.yaw);
            float pitch = num(o, S.d(""), prev == null ? 0 : prev.pitch);
            float head = num(o, S.d(""), yaw);
            tr.push(new Sample(now, num(o, S.d(""), 0), num(o, S.d(""), 0),
                    num(o, S.d(""), 0), yaw, pitch, head));
        }
        // Despawned entities drop out; their absence is the despawn signal.
        tracks.keySet().retainAll(seen);
    }

    /** Samples every track at {@code now - DELAY_MS} for this draw frame. */
    public synchronized List<Track> at(long now) {
        List<Track> out = new ArrayList<>(tracks.size());
        for (Track t : tracks.values()) {
            t.sample(now - DELAY_MS);
            out.add(t);
        }
        return out;
    }

    public synchronized void clear() { tracks.clear(); }
}
