/*
 * Stores a two-value mode and a speed setting (105 to 200 in steps of 5, default 130) for faster
 * breaking, and gives both their display labels. normal() reports whether mode 1 is selected.
 */
package com.velnelix.companion.feature.impl;

import com.velnelix.companion.Companion;
import com.velnelix.companion.feature.Feature;
import com.velnelix.companion.feature.Setting;
import com.velnelix.companion.rt.S;

/** Breaks blocks faster. */
public final class FastBreak extends Feature {

    public final Setting mode = num(S.d(""), 0, 1, 1, 0);
    public final Setting speed = num(S.d(""), 105, 200, 5, 130);

    public FastBreak() {
        super(S.d(""), Category.UTILITY, false, -1, S.d(""), 0xFFEF4444);
    }

    /**
     * True for mode 1, the second of the two mode values 0 and 1.
     */
    public boolean normal() { return mode.get() == 1; }

    @Override
    public String format(Setting s, int value) {
        // Each mode value has its own translation key built from the number, so mode 1 reads
        // "feature.fast_break.mode.1".
        if (s == mode) return Companion.tr("feature.fast_break.mode." + value).getString();
        if (s == speed) return Companion.tr(S.d(""), value).getString();
        return super.format(s, value);
    }
}
