package com.velnelix.companion.view;

/**
 * Accumulates raw mouse deltas while mouse look is active; a consumer drains
 * them to apply to the camera orientation.
 */
public final class MouseLook {
    private MouseLook() {}

    private static volatile boolean active;
    private static double dx, dy;

    public static void setActive(boolean on) {
        synchronized (MouseLook.class) { active = on; dx = dy = 0; }
    }

    public static boolean active() { return active; }

    /** Raw deltas to accumulate. No-op unless active. */
    public static void accumulate(double rawDx, double rawDy) {
        if (!active) return;
        synchronized (MouseLook.class) { dx += rawDx; dy += rawDy; }
    }

    /** Drain the accumulated deltas. {@code {rawDx, rawDy}}. */
    public static double[] drain() {
        synchronized (MouseLook.class) {
            double[] out = new double[]{dx, dy};
            dx = dy = 0;
            return out;
        }
    }
}
