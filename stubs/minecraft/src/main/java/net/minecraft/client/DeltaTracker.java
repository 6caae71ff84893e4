// Stand-in of Minecraft for building the companion.
package net.minecraft.client;

public interface DeltaTracker {}
