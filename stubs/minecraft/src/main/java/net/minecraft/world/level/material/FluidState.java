// Stand-in of Minecraft for building the companion.
package net.minecraft.world.level.material;

public record FluidState(boolean isEmpty) {}
