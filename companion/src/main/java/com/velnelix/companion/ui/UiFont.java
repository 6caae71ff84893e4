package com.velnelix.companion.ui;

import com.velnelix.companion.mixin.FontAccessor;
import com.velnelix.companion.rt.S;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GlyphSource;
import net.minecraft.client.gui.font.glyphs.EffectGlyph;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.resources.Identifier;

/**
 * A font that wraps the client font's glyph provider and draws text using the
 * default font description with the mod's UI font instead. Rebuilt whenever
 * the client font instance changes.
 */
public final class UiFont {
    private UiFont() {}

    private static final FontDescription UI = new FontDescription.Resource(Identifier.fromNamespaceAndPath(S.d(""), S.d("")));
    private static Font base, font;

    public static Font get() {
        Font mc = Minecraft.getInstance().font;
        if (font == null || base != mc) {
            base = mc;
            var provider = ((FontAccessor) mc).velnelix$provider();
            font = new Font(new Font.Provider() {
                @Override public GlyphSource glyphs(FontDescription d) {
                    // Only the default description is redirected to the UI font.
                    return provider.glyphs(FontDescription.DEFAULT.equals(d) ? UI : d);
                }
                @Override public EffectGlyph effect() { return provider.effect(); }
            });
        }
        return font;
    }
}
