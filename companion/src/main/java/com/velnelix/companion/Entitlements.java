package com.velnelix.companion;

import com.velnelix.api.AfkBotApiException;
import com.velnelix.companion.feature.Feature;
import com.velnelix.companion.feature.Features;
import com.velnelix.companion.rt.S;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;

/** Companion modules the linked account is entitled to, refreshed while linked. */
public final class Entitlements {
    private Entitlements() {}

    private static final long REFRESH_MS = 5 * 60_000L;

    private static volatile Set<String> modules = Set.of();
    private static volatile boolean known; // true after a successful fetch
    private static boolean fetching;
    private static long lastFetch;
    private static int version; // bumps whenever the entitlement state actually changes

    public static boolean has(String moduleId) {
        return Companion.linked() && modules.contains(moduleId);
    }

    /** False until a successful fetch while linked. */
    public static boolean known() {
        return known && Companion.linked();
    }

    /** Bumps whenever the module set or its known state changes. */
    public static int version() {
        return version;
    }

    public static int count() {
        return Companion.linked() ? modules.size() : 0;
    }

    /** Called each client tick; only actually hits the network on the interval. */
    public static void tick() {
        if (!Companion.linked()
                || fetching || System.currentTimeMillis() - lastFetch <= REFRESH_MS) return;
        refresh();
    }

    public static void refresh() {
        if (!Companion.linked()) {
            apply(Set.of(), false);
            return;
        }
        if (fetching) return;
        fetching = true;
        lastFetch = System.currentTimeMillis();

        Minecraft mc = Minecraft.getInstance();
        Companion.client.me().whenComplete((me, err) -> mc.execute(() -> {
            fetching = false;
            if (err == null && me != null) {
                apply(new HashSet<>(me.companionModules()), true);
            } else if (unauthorized(err)) {
                // A rejected key loses its entitlements.
                apply(Set.of(), false);
            } else {
                // Keep the last-known set and retry in about 30s.
                Companion.LOG.warn(S.d(""),
                        err == null ? S.d("") : Companion.errorText(err));
                lastFetch = System.currentTimeMillis() - REFRESH_MS + 30_000;
            }
        }));
    }

    /** Drop all entitlements and let the next tick fetch again. */
    public static void reset() {
        lastFetch = 0;
        apply(Set.of(), false);
    }

    private static boolean unauthorized(Throwable t) {
        Throwable c = t;
        while (c != null && !(c instanceof AfkBotApiException)) c = c.getCause();
        return c instanceof AfkBotApiException e && e.status() == 401;
    }

    /** Install a new set and start/stop any feature whose enabled state flipped. */
    private static void apply(Set<String> next, boolean isKnown) {
        List<Feature> before = new ArrayList<>();
        for (Feature f : Features.ALL) if (f.enabled()) before.add(f);
        if (!modules.equals(next) || known != isKnown) version++;
        modules = Set.copyOf(next);
        known = isKnown;
        for (Feature f : Features.ALL) {
            boolean now = f.enabled();
            boolean was = before.contains(f);
            if (was && !now) f.onDisable();
            else if (!was && now) f.onEnable();
        }
    }
}
