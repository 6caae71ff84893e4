/*
 * Converts one raw console line into styled runs and lays them out for drawing. parse() walks the
 * characters once and tracks the current color, bold, italic, underline and link. Color and style
 * escapes go through sgr(), link escapes set the link for the text that follows, and other escapes
 * and control characters are dropped. rows() caches the greedy wrap per width, and drawRow, linkAt
 * and linkValue render, hit-test and extract links on those wrapped rows.
 */
package com.velnelix.companion.console;

import com.velnelix.companion.rt.S;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

/**
 * Parses one line carrying ANSI colors/styles and OSC hyperlinks into styled
 * runs, and wraps them to a pixel width.
 */
public final class AnsiLine {

    /**
     * ARGB color for text with no color set, and the color restored by codes 0 and 39.
     */
    public static final int DEFAULT_COLOR = 0xFFC9CDD0;

    /**
     * The 16 basic ARGB colors: indices 0 to 7 are normal and 8 to 15 bright. They are reached
     * from SGR 30 to 37, 90 to 97, and palette indices below 16.
     */
    private static final int[] BASIC = {
            0xFF000000, 0xFFCD0000, 0xFF00CD00, 0xFFCDCD00, 0xFF0000EE, 0xFFCD00CD, 0xFF00CDCD, 0xFFE5E5E5,
            0xFF7F7F7F, 0xFFFF0000, 0xFF00FF00, 0xFFFFFF00, 0xFF5C5CFF, 0xFFFF00FF, 0xFF00FFFF, 0xFFFFFFFF};

    /**
     * A stretch of text sharing one style. The color is not part of component(), because drawing
     * passes it separately, and a link forces underline.
     */
    public record Run(String text, int color, boolean bold, boolean italic,
                       boolean underline, String link) {
        /**
         * Used by wrap() for measuring, so bold and italic widths match what drawRow draws.
         */
        Component component() {
            Style s = Style.EMPTY.withBold(bold).withItalic(italic)
                    .withUnderlined(underline || link != null);
            return Component.literal(text).withStyle(s);
        }
    }

    public final List<Run> runs;
    public final String plain; //visible text with escapes stripped

    private AnsiLine(List<Run> runs) {
        this.runs = runs;
        StringBuilder sb = new StringBuilder();
        for (Run r : runs) sb.append(r.text);
        this.plain = sb.toString();
    }

    /**
     * Builds a line from one plain run of text, with no escape parsing.
     */
    public static AnsiLine colored(String text, int color) {
        List<Run> runs = new ArrayList<>();
        runs.add(new Run(text, color, false, false, false, null));
        return new AnsiLine(runs);
    }

    public static AnsiLine parse(String raw) {
        List<Run> runs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int color = DEFAULT_COLOR;
        boolean bold = false, italic = false, underline = false;
        String link = null;

        int i = 0, n = raw.length();
        while (i < n) {
            char c = raw.charAt(i);
            // An ESC that is the line's last character skips this branch and is dropped by the
            // control-character check below.
            if (c == 0x1B && i + 1 < n) {
                char k = raw.charAt(i + 1);
                if (k == '[') { //CSI ... params ... letter
                    int j = i + 2;
                    while (j < n && !Character.isLetter(raw.charAt(j))) j++;
                    // An unterminated CSI ends parsing. Text collected before it is still flushed
                    // after the loop.
                    if (j >= n) break;
                    if (raw.charAt(j) == 'm') {
                        // The pending text is flushed first, so it keeps the style in force before
                        // the change.
                        flush(runs, cur, color, bold, italic, underline, link);
                        // For example, "ESC[31m" gives the parameters "31", which set the color to
                        // BASIC[1] = 0xFFCD0000.
                        int[] st = sgr(raw.substring(i + 2, j), color, bold, italic, underline);
                        color = st[0]; bold = st[1] == 1; italic = st[2] == 1;
                        underline = st[3] == 1;
                    } //other CSI sequences are skipped
                    // Resumes after the final letter, whether or not the sequence was handled.
                    i = j + 1;
                    continue;
                }
                if (k == ']') { //OSC ... ST hyperlink
                    //terminators: BEL, or ESC + '\'
                    int end = -1, after = -1;
                    for (int j = i + 2; j < n; j++) {
                        char d = raw.charAt(j);
                        if (d == 0x07) { end = j; after = j + 1; break; }
                        if (d == 0x1B && j + 1 < n && raw.charAt(j + 1) == '\\') {
                            end = j; after = j + 2; break;
                        }
                    }
                    // An unterminated OSC also ends parsing, and the rest of the line is lost.
                    if (end < 0) break;
                    String body = raw.substring(i + 2, end);
                    // Only bodies with this prefix change the link. Any other OSC is skipped
                    // without output.
                    if (body.startsWith(S.d(""))) {
                        flush(runs, cur, color, bold, italic, underline, link);
                        // The search for ';' starts at index 2, and the URI is everything after
                        // it. An empty URI clears the link, which closes the hyperlink span.
                        int semi = body.indexOf(';', 2);
                        String uri = semi >= 0 ? body.substring(semi + 1) : "";
                        link = uri.isEmpty() ? null : uri;
                    }
                    i = after;
                    continue;
                }
                // ESC followed by any other character drops both characters.
                i += 2; //unknown two-byte escape
                continue;
            }
            // A tab becomes one space. CR and every other control character below 0x20 are
            // removed.
            if (c == '\r' || (c < 0x20 && c != '\t')) { i++; continue; } //drop CR, control noise
            cur.append(c == '\t' ? ' ' : c);
            i++;
        }
        // An empty input leaves runs empty and plain as "".
        flush(runs, cur, color, bold, italic, underline, link);
        return new AnsiLine(runs);
    }

    private static void flush(List<Run> runs, StringBuilder cur, int color, boolean bold,
                               boolean italic, boolean underline, String link) {
        // Skipping empty text means a run of back-to-back style changes never creates empty runs.
        if (cur.isEmpty()) return;
        runs.add(new Run(cur.toString(), color, bold, italic, underline, link));
        cur.setLength(0);
    }

    /**
     * Applies SGR parameters to the current state and returns it packed as {color, bold, italic,
     * underline}, with the flags as 1 or 0. An empty parameter counts as 0, which resets, while
     * unparseable parameters and unknown codes are ignored.
     */
    private static int[] sgr(String params, int color, boolean bold, boolean italic, boolean underline) {
        String[] p = params.isEmpty() ? new String[]{S.d("")} : params.split(S.d(""));
        for (int i = 0; i < p.length; i++) {
            int v;
            try { v = p[i].isEmpty() ? 0 : Integer.parseInt(p[i]); }
            catch (NumberFormatException e) { continue; }
            if (v == 0) { color = DEFAULT_COLOR; bold = italic = underline = false; }
            else if (v == 1) bold = true;
            else if (v == 3) italic = true;
            else if (v == 4) underline = true;
            else if (v == 22) bold = false;
            else if (v == 23) italic = false;
            else if (v == 24) underline = false;
            else if (v >= 30 && v <= 37) color = BASIC[v - 30];
            else if (v >= 90 && v <= 97) color = BASIC[v - 90 + 8];
            else if (v == 39) color = DEFAULT_COLOR;
            else if (v == 38 && i + 1 < p.length) {
                // Extended color 38. The token after it selects the form: the 24-bit form needs
                // three more values, each masked to 0 to 255 (300 & 0xFF = 44). Either form skips
                // the parameters it consumed even when parsing fails, leaving the color unchanged.
                if (S.d("").equals(p[i + 1]) && i + 4 < p.length) { //r;g;b components
                    try {
                        color = 0xFF000000 | ((Integer.parseInt(p[i + 2]) & 0xFF) << 16)
                                | ((Integer.parseInt(p[i + 3]) & 0xFF) << 8)
                                | (Integer.parseInt(p[i + 4]) & 0xFF);
                    } catch (NumberFormatException ignored) {}
                    i += 4;
                } else if (S.d("").equals(p[i + 1]) && i + 2 < p.length) { //palette index
                    try { color = xterm256(Integer.parseInt(p[i + 2])); }
                    catch (NumberFormatException ignored) {}
                    i += 2;
                }
            }
        }
        return new int[]{color, bold ? 1 : 0, italic ? 1 : 0, underline ? 1 : 0};
    }

    /**
     * Indices 0 to 15 use BASIC, and 232 and above are grays with g = 8 + (n - 232) * 10, so 232
     * gives 8 and 255 gives 238. The rest form a 6x6x6 cube; for example, 196 becomes 180, giving
     * r = 5, g = 0, b = 0, which is 0xFFFF0000.
     */
    private static int xterm256(int n) {
        if (n < 16) return BASIC[n];
        if (n >= 232) { int g = 8 + (n - 232) * 10; return 0xFF000000 | (g << 16) | (g << 8) | g; }
        n -= 16;
        int r = n / 36, g = (n / 6) % 6, b = n % 6;
        int[] lv = {0, 95, 135, 175, 215, 255};
        return 0xFF000000 | (lv[r] << 16) | (lv[g] << 8) | lv[b];
    }

    /**
     * A slice of a run on one wrapped row, with its x offset and pixel width measured in that
     * run's style.
     */
    public record Piece(Run run, String text, int x, int width) {}

    /**
     * -1 means nothing is cached yet. Only the width is compared, so the same line wrapped at a
     * new width is recomputed.
     */
    private int cacheWidth = -1;
    private List<List<Piece>> cache;

    /** Rows wrapped to maxWidth, cached on the width. */
    public List<List<Piece>> rows(Font font, int maxWidth) {
        if (cacheWidth != maxWidth || cache == null) {
            cache = wrap(font, maxWidth);
            cacheWidth = maxWidth;
        }
        return cache;
    }

    /** Greedy wrap to maxWidth pixels, preferring spaces; each row is left-to-right pieces. */
    public List<List<Piece>> wrap(Font font, int maxWidth) {
        // x is the pixel width already used on the row being built.
        List<List<Piece>> rows = new ArrayList<>();
        List<Piece> row = new ArrayList<>();
        int x = 0;
        for (Run r : runs) {
            String rest = r.text;
            while (!rest.isEmpty()) {
                int room = maxWidth - x;
                Component whole = Component.literal(rest).withStyle(r.component().getStyle());
                int w = font.width(whole);
                // The whole remainder fits, so the piece is added and the next run continues on
                // the same row.
                if (w <= room) {
                    row.add(new Piece(r, rest, x, w));
                    x += w;
                    break;
                }
                //longest prefix that fits
                int fit = 0;
                // Grows the prefix one character at a time until the next character would overflow
                // room, leaving fit characters that fit.
                while (fit < rest.length()
                        && font.width(Component.literal(rest.substring(0, fit + 1)).withStyle(r.component().getStyle())) <= room) {
                    fit++;
                }
                //wrap at the last space that still fits, else hard-break mid-word
                int cut = fit;
                // Looks back from fit - 1 for a space. A space at index 0 is ignored, and the
                // space stays at the end of this row. For example, with rest "hello world" where
                // "hello wo" fits (fit = 8), space = 5 and cut = 6, so the row ends with "hello "
                // and "world" moves on.
                int space = rest.lastIndexOf(' ', Math.max(0, fit - 1));
                if (space > 0 && fit < rest.length()) cut = space + 1;
                if (cut == 0) { //nothing fits: start a new row, or force at least one char on an empty one
                    if (!row.isEmpty()) { rows.add(row); row = new ArrayList<>(); x = 0; continue; }
                    // On an empty row at least one character is forced, even if it is wider than
                    // maxWidth, so the loop always makes progress.
                    cut = Math.max(1, fit);
                }
                String part = rest.substring(0, cut);
                int pw = font.width(Component.literal(part).withStyle(r.component().getStyle()));
                row.add(new Piece(r, part, x, pw));
                // After a split the row always ends, and the remainder starts a new row at x = 0.
                rows.add(row);
                row = new ArrayList<>();
                x = 0;
                rest = rest.substring(cut);
            }
        }
        // Keeps a trailing partial row. A line with no text still yields one empty row, so it
        // takes up a line.
        if (!row.isEmpty() || rows.isEmpty()) rows.add(row);
        return rows;
    }

    /** Link runs render underlined; the one under the cursor in white. */
    public static void drawRow(GuiGraphicsExtractor g, Font font, List<Piece> row, int x, int y, String hoverLink) {
        for (Piece p : row) {
            Run r = p.run;
            int color = r.color;
            // Only runs whose link equals the hovered link turn white. Other link runs keep their
            // own color but stay underlined.
            if (r.link != null && r.link.equals(hoverLink)) color = 0xFFFFFFFF;
            Style s = Style.EMPTY.withBold(r.bold).withItalic(r.italic)
                    .withUnderlined(r.underline || r.link != null);
            g.text(font, Component.literal(p.text).withStyle(s), x + p.x, y, color, false);
        }
    }

    /** The link under a cursor x on a wrapped row (x already relative to the text origin). */
    public static String linkAt(List<Piece> row, int mx) {
        for (Piece p : row) {
            // The hit range is half-open, [x, x + width), so adjacent pieces never both match.
            if (p.run.link != null && mx >= p.x && mx < p.x + p.width) return p.run.link;
        }
        return null;
    }

    /** The percent-decoded part of uri after scheme; null if uri lacks the scheme or fails to decode. */
    public static String linkValue(String uri, String scheme) {
        if (uri == null || !uri.startsWith(scheme)) return null;
        try {
            // Strips the scheme, applies a fixed substitution, then percent-decodes as UTF-8.
            // Malformed escapes make URLDecoder throw IllegalArgumentException, which returns
            // null.
            return URLDecoder.decode(uri.substring(scheme.length()).replace(S.d(""), S.d("")),
                    StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
