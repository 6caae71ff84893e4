// Stand-in of Minecraft for building the companion.
package net.minecraft.world;

public enum InteractionResult { PASS, FAIL }
