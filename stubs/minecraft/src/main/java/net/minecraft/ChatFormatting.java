// Stand-in of Minecraft for building the companion.
package net.minecraft;

public enum ChatFormatting { WHITE, AQUA, GRAY, DARK_GRAY, DARK_PURPLE, RED }
