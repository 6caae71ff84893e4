/*
 * Registers a visual feature with no settings or per-tick logic here; only its enabled state is
 * kept.
 */
package com.velnelix.companion.feature.impl;

import com.velnelix.companion.feature.Feature;
import com.velnelix.companion.rt.S;
import com.velnelix.companion.ui.Theme;

public final class Fullbright extends Feature {

    public Fullbright() {
        super(S.d(""), Category.VISUAL, false, -1, S.d(""), Theme.WARN);
    }
}
