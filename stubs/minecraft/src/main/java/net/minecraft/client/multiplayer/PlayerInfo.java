// Stand-in of Minecraft for building the companion.
package net.minecraft.client.multiplayer;

public class PlayerInfo {
    private int latency;

    public int getLatency() { return latency; }
}
