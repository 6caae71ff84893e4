// Stand-in of Minecraft for building the companion.
package net.minecraft.world.inventory;

public enum ContainerInput { QUICK_MOVE, SWAP }
