/*
 * Base class for client modules. A subclass passes its identity and defaults to the constructor,
 * declares its settings there through bool() and num(), and overrides the tick, HUD and
 * enable/disable hooks it needs. The on/off state is stored in Companion.config.features under the
 * id and takes effect only while Entitlements.has(id) is true. setEnabled fires onEnable or
 * onDisable only when that effective state actually changes.
 */
package com.velnelix.companion.feature;

import com.velnelix.companion.Companion;
import com.velnelix.companion.CompanionConfig;
import com.velnelix.companion.Entitlements;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** A client module: its look, key and settings; state lives in {@link CompanionConfig#features}. */
public abstract class Feature {

    public enum Category { VISUAL, MOVEMENT, INFO, UTILITY }

    /**
     * Key for the saved state, the entitlement check and the translation keys "feature.<id>" and
     * "feature.<id>.desc".
     */
    public final String id;
    public final Category category;
    public final int defaultKey;
    public final String icon;
    public final int color;
    /**
     * Holds the settings in the order bool() and num() add them.
     */
    public final List<Setting> settings = new ArrayList<>();
    /** Set by {@link Features#register}. */
    public KeyMapping key;
    /**
     * Used when no state has been saved yet, and as the seed when state() creates one.
     */
    private final boolean defaultOn;

    protected Feature(String id, Category category, boolean defaultOn, int defaultKey, String icon, int color) {
        this.id = id;
        this.category = category;
        this.defaultOn = defaultOn;
        this.defaultKey = defaultKey;
        this.icon = icon;
        this.color = color;
    }

    public Component name() { return Companion.tr("feature." + id); }

    public Component desc() { return Companion.tr("feature." + id + ".desc"); }

    /** The saved state, only while the account holds this module. */
    public boolean enabled() {
        CompanionConfig.FeatureState st = saved();
        // Losing the entitlement turns the module off without touching the saved flag, so it comes
        // back on when the entitlement returns.
        return (st == null ? defaultOn : st.enabled) && Entitlements.has(id);
    }

    public void setEnabled(boolean on) {
        // Compares the effective state before and after the change. For example, setEnabled(true)
        // without the entitlement saves true but calls neither hook.
        boolean was = enabled();
        state().enabled = on;
        Companion.config.save();
        boolean now = enabled();
        if (was && !now) onDisable();
        else if (!was && now) onEnable();
    }

    /** True when the key works while held instead of toggling. */
    public boolean holdKey() { return false; }

    public void tick(Minecraft mc) {}

    public void hud(Minecraft mc, HudStack hud) {}

    public void hudRaw(GuiGraphicsExtractor g, Minecraft mc) {}

    public void onEnable() {}

    public void onDisable() {}

    public String format(Setting s, int value) { return Integer.toString(value); }

    /** The bound key's name; empty when unbound. */
    public String keyName() {
        return key == null || key.isUnbound() ? "" : key.getTranslatedKeyMessage().getString();
    }

    protected Setting bool(String name, boolean def) {
        // A boolean is stored as an int setting with range 0 to 1 and step 1, where the default
        // true becomes 1.
        return add(new Setting(this, name, Setting.Kind.BOOL, 0, 1, 1, def ? 1 : 0));
    }

    protected Setting num(String name, int min, int max, int step, int def) {
        return add(new Setting(this, name, Setting.Kind.INT, min, max, step, def));
    }

    private Setting add(Setting s) {
        settings.add(s);
        return s;
    }

    /**
     * Returns null when nothing is stored, so reads from enabled() never add entries to the
     * config.
     */
    CompanionConfig.FeatureState saved() {
        return Companion.config.features.get(id);
    }

    /**
     * Creates the entry on first write, seeded with defaultOn, so a first toggle starts from the
     * default.
     */
    CompanionConfig.FeatureState state() {
        return Companion.config.features.computeIfAbsent(id, k -> {
            CompanionConfig.FeatureState st = new CompanionConfig.FeatureState();
            st.enabled = defaultOn;
            return st;
        });
    }
}
