// Stand-in of Minecraft for building the companion.
package net.minecraft.world.item;

public enum ItemDisplayContext { GROUND, FIRST_PERSON_RIGHT_HAND }
