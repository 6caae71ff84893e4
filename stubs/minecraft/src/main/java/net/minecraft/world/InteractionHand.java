// Stand-in of Minecraft for building the companion.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
