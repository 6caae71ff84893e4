// Stand-in of Minecraft for building the companion.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
}
