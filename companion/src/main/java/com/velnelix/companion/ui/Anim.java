package com.velnelix.companion.ui;

/** A value easing towards its target, frame-rate independent. */
public final class Anim {
    private final float speed;
    private float value;
    private long last;

    public Anim(float start, float speed) {
        this.value = start;
        this.speed = speed;
    }

    /** Steps towards target by the time since the last call; returns the current value. */
    public float to(float target) {
        long now = System.nanoTime();
        float dt = last == 0 ? 0f : Math.min(0.1f, (now - last) / 1_000_000_000f);
        last = now;
        value += (target - value) * Math.min(1f, dt * speed);
        if (Math.abs(target - value) < 0.001f) value = target;
        return value;
    }

    /** Per-channel blend of two argb colours; t=0 gives a, t=1 gives b. */
    public static int mix(int a, int b, float t) {
        t = Math.max(0f, Math.min(1f, t));
        int out = 0;
        for (int s = 0; s < 32; s += 8) {
            int ca = (a >>> s) & 0xFF;
            int cb = (b >>> s) & 0xFF;
            out |= Math.round(ca + (cb - ca) * t) << s;
        }
        return out;
    }
}
