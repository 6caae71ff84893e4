// Stand-in of Minecraft for building the companion.
package net.minecraft.client.gui;

public interface GlyphSource {}
