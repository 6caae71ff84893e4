package com.velnelix.companion.feature.impl;

import com.velnelix.companion.feature.Feature;
import com.velnelix.companion.rt.S;

/** Auto-sprint toggle. */
public final class AutoSprint extends Feature {
    public AutoSprint() {
        super(S.d(""), Category.MOVEMENT, false, -1,
                 S.d(""), 0xFF4ADE80);
    }
}
