/*
 * Holds the panel's colours as signed ARGB int constants, plus two helpers: alpha() swaps the top
 * byte of a colour, and stateColor() maps a worker state string to one of the constants.
 */
package com.velnelix.companion.ui;

import com.velnelix.companion.rt.S;

/** The one place panel colours live. */
public final class Theme {
    private Theme() {}

    public static final int BACKDROP = -653784822; // overlay scrim
    public static final int SURFACE = -15789805; // base card
    public static final int SURFACE_2 = -15394789; // item slot
    public static final int SURFACE_3 = -14933980; // key badge
    public static final int BORDER = -14473686;
    public static final int BORDER_HOVER = -13354432;
    public static final int CONSOLE = -16119028;

    public static final int TEXT = -1578518;
    public static final int MUTED = -7038306;
    public static final int FAINT = -9735819;

    public static final int ACCENT = -11870592;
    public static final int ACCENT_HOVER = -14498466;
    public static final int ACCENT_PRESSED = -15293622;

    public static final int ON_ACCENT = -16250614; // drawn on an accent fill
    public static final int DANGER = -298619;
    public static final int DANGER_HOVER = -770210;
    public static final int WARN = -278748;
    public static final int INFO = -13058568;
    public static final int OFFLINE = -7696236;
    public static final int HUD_BG = -871427821; // 0.80 alpha

    public static final int ACCENT_SOFT = 642440832;
    public static final int SHADOW = 1711276032;

    public static final int VIOLET = -5796870;

    /** @return the colour with a new 0-255 alpha (argb layout). */
    public static int alpha(int argb, int a) {
        // For example alpha(0xFF112233, 40) gives 0x28112233; only the low 8 bits of a survive the
        // shift, so 256 acts like 0.
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    /** Map a worker state to its color. */
    public static int stateColor(String state) {
        // A null state maps to OFFLINE before any equals call is made on it.
        if (state == null) {
            return OFFLINE;
        }
        // The checks run in order and the first matching string decides the colour.
        if (state.equals(S.d(""))) {
            return ACCENT;
        }
        if (state.equals(S.d("")) || state.equals(S.d(""))) {
            return WARN;
        }
        if (state.equals(S.d(""))) {
            return OFFLINE;
        }
        // Any state matched by none of the checks also falls back to OFFLINE.
        return OFFLINE;
    }
}
