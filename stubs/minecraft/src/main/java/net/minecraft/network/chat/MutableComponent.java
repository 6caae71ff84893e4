// Stand-in of Minecraft for building the companion.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

/** Text or a translation key (shown as the key: the stand-in has no language files) plus appended parts. */
public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(text != null ? text : key);
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override public Style getStyle() { return style; }

    @Override public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, key, args);
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    public MutableComponent withStyle(Style s) { style = s; return this; }

    /**
     * Only records the format here; Minecraft also sets the style's matching flag or colour, such
     * as bold for BOLD.
     */
    public MutableComponent withStyle(ChatFormatting f) {
        style = new Style(style.bold(), style.italic(), style.underlined(), style.color(), f);
        return this;
    }

    public MutableComponent withColor(int rgb) {
        style = new Style(style.bold(), style.italic(), style.underlined(), rgb, style.format());
        return this;
    }

    public MutableComponent append(Component c) { siblings.add(c); return this; }

    public MutableComponent append(String s) { return append(Component.literal(s)); }
}
