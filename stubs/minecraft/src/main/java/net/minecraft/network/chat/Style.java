// Stand-in of Minecraft for building the companion.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(boolean bold, boolean italic, boolean underlined, Integer color, ChatFormatting format) {
    public static final Style EMPTY = new Style(false, false, false, null, null);

    public Style withBold(boolean b) { return new Style(b, italic, underlined, color, format); }
    public Style withItalic(boolean i) { return new Style(bold, i, underlined, color, format); }
    public Style withUnderlined(boolean u) { return new Style(bold, italic, u, color, format); }
}
