// Stand-in of Minecraft for building the companion.
package net.minecraft.client.model.geom.builders;

/** u and v packed into one long: u's float bits high, v's low. */
public final class UVPair {
    private UVPair() {}

    public static float unpackU(long packed) { return Float.intBitsToFloat((int) (packed >>> 32)); }
    public static float unpackV(long packed) { return Float.intBitsToFloat((int) packed); }
}
