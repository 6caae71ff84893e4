/*
 * Registers a movement feature with no settings or logic here; only its enabled state is kept.
 */
package com.velnelix.companion.feature.impl;

import com.velnelix.companion.feature.Feature;
import com.velnelix.companion.rt.S;
import com.velnelix.companion.ui.Theme;

public final class SneakLock extends Feature {

    public SneakLock() {
        super(S.d(""), Category.MOVEMENT, false, -1, S.d(""), Theme.INFO);
    }
}
