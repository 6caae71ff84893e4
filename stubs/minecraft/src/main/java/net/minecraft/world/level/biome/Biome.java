// Stand-in of Minecraft for building the companion.
package net.minecraft.world.level.biome;

public class Biome {}
