// Stand-in of Minecraft for building the companion.
package net.minecraft.client.gui;

import net.minecraft.client.gui.font.glyphs.EffectGlyph;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;

/** Measures text with a fixed advance per character: the stand-in loads no glyphs. */
public class Font {
    private static final int ADVANCE = 6;

    private final Provider provider;

    public Font(Provider provider) { this.provider = provider; }

    public int width(String text) { return text.codePointCount(0, text.length()) * ADVANCE; }

    public int width(Component text) { return width(text.getString()); }

    public interface Provider {
        GlyphSource glyphs(FontDescription description);

        EffectGlyph effect();
    }
}
