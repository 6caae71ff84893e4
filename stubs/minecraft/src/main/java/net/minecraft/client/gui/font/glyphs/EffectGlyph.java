// Stand-in of Minecraft for building the companion.
package net.minecraft.client.gui.font.glyphs;

public interface EffectGlyph {}
