/*
 * Stateless drawing helpers built only on fill and text calls. round() builds corners from
 * one-pixel rows, box() and dot() layer on it, fit() and wrap() measure with the Font, and
 * bigText() scales through the pose stack.
 */
package com.velnelix.companion.ui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Flat drawing helpers: rounded boxes, dots and text fitting. */
public final class Draw {
    private Draw() {}

    /** A rounded box with a one-pixel border. */
    public static void box(GuiGraphicsExtractor g, int x, int y, int w, int h, int radius, int fill, int border) {
        round(g, x, y, w, h, radius, border);
        // The inner box is inset by one pixel with a smaller radius, so the border shows as a
        // one-pixel ring.
        round(g, x + 1, y + 1, w - 2, h - 2, Math.max(0, radius - 1), fill);
    }

    public static void round(GuiGraphicsExtractor g, int x, int y, int w, int h, int radius, int color) {
        // Radius is capped at half the shorter side so opposite corners never overlap.
        int r = Math.min(radius, Math.min(w, h) / 2);
        // The middle band is full width; the loop adds the top and bottom rows, each inset along a
        // circle, e.g. r 3 gives insets 1, 0, 0.
        g.fill(x, y + r, x + w, y + h - r, color);
        for (int i = 0; i < r; i++) {
            double d = r - i - 0.5;
            int in = (int) Math.round(r - Math.sqrt(r * r - d * d));
            g.fill(x + in, y + i, x + w - in, y + i + 1, color);
            g.fill(x + in, y + h - 1 - i, x + w - in, y + h - i, color);
        }
    }

    public static void dot(GuiGraphicsExtractor g, int x, int y, int size, int color) {
        round(g, x, y, size, size, size / 2, color);
    }

    /** The text, cut with "..." when wider than maxWidth. */
    public static String fit(Font font, String text, int maxWidth) {
        if (font.width(text) <= maxWidth) return text;
        int end = text.length();
        while (end > 0 && font.width(text.substring(0, end) + "...") > maxWidth) end--;
        return text.substring(0, end) + "...";
    }

    /** Word-wrapped lines no wider than maxWidth (a single long word stays whole). */
    public static List<String> wrap(Font font, String text, int maxWidth) {
        List<String> out = new ArrayList<>();
        // Limit -1 keeps trailing empty paragraphs, so blank lines survive.
        for (String para : text.split("\n", -1)) {
            String line = "";
            for (String word : para.split(" ")) {
                String next = line.isEmpty() ? word : line + " " + word;
                // A word placed on an empty line is always accepted, which keeps an overlong word
                // whole on its own line.
                if (!line.isEmpty() && font.width(next) > maxWidth) {
                    out.add(line);
                    line = word;
                } else {
                    line = next;
                }
            }
            out.add(line);
        }
        return out;
    }

    public static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Half-open: the right and bottom edges are outside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** Scaled text centred on centerX, with extra spacing between characters. */
    public static void bigText(GuiGraphicsExtractor g, Font font, String text, int centerX, int y,
                               float scale, int spacing, int color) {
        // Spacing is counted between code points, not after the last one.
        int w = font.width(text) + spacing * Math.max(0, text.codePointCount(0, text.length()) - 1);
        g.pose().pushMatrix();
        g.pose().translate(centerX, y);
        g.pose().scale(scale, scale);
        // Drawing starts at -w/2 in scaled space, so the text is centred on centerX.
        int x = -w / 2;
        for (int i = 0; i < text.length(); ) {
            String c = new String(Character.toChars(text.codePointAt(i)));
            g.text(font, c, x, 0, color);
            x += font.width(c) + spacing;
            // Advances by the code point's char length, 1 or 2, so surrogate pairs are never
            // split.
            i += c.length();
        }
        g.pose().popMatrix();
    }
}
