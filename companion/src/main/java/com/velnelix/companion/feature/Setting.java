package com.velnelix.companion.feature;

import com.velnelix.companion.Companion;
import com.velnelix.companion.CompanionConfig;

import net.minecraft.network.chat.Component;

/** A module option, saved by name in its feature's state. */
public final class Setting {

    public enum Kind { BOOL, INT }

    public final Kind kind;
    public final int min;
    public final int max;
    public final int step;
    private final Feature feature;
    private final String name;
    private final int def;

    Setting(Feature feature, String name, Kind kind, int min, int max, int step, int def) {
        this.feature = feature;
        this.name = name;
        this.kind = kind;
        this.min = min;
        this.max = max;
        this.step = step;
        this.def = def;
    }

    public int get() {
        CompanionConfig.FeatureState st = feature.saved();
        Double v = st == null ? null : st.values.get(name);
        return v == null ? def : (int) Math.round(v);
    }

    public void set(int value) {
        feature.state().values.put(name, (double) value);
        Companion.config.save();
    }

    public boolean on() { return get() != 0; }

    public Component label() { return Companion.tr("feature." + feature.id + "." + name); }
}
