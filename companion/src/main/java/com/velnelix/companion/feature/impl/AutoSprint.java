/*
 * A movement module with no settings or logic here, only its category, off by default, unbound,
 * and accent color.
 */
package com.velnelix.companion.feature.impl;

import com.velnelix.companion.feature.Feature;
import com.velnelix.companion.rt.S;
import com.velnelix.companion.ui.Theme;

/** Auto-sprint toggle. */
public final class AutoSprint extends Feature {
    public AutoSprint() {
        super(S.d(""), Category.MOVEMENT, false, -1,
                 S.d(""), Theme.ACCENT);
    }
}
