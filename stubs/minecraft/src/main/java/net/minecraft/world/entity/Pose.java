// Stand-in of Minecraft for building the companion.
package net.minecraft.world.entity;

public enum Pose { STANDING }
