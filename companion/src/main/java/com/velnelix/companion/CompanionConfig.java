package com.velnelix.companion;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velnelix.companion.rt.S;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.loader.api.FabricLoader;

public final class CompanionConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public String apiBase = S.d("");
    public boolean hud = true;
    public boolean takeover = true;
    /** One-shot: takeover was enabled by default once. */
    public boolean takeoverAutoSeen = false;
    /** Player nickname; empty when unset. */
    public String nick = "";
    public boolean checkUpdates = true;
    public List<Mapping> mappings = new ArrayList<>();
    /** Where the HUD is anchored (corner index). */
    public int hudCorner = 0;
    /** The Panel tab's last-viewed bot. */
    public String panelBot = "";
    /** Last opened Panel sub-tab (by name). */
    public String panelTab = S.d("");
    /** Per-feature toggle + slider values. */
    public Map<String, FeatureState> features = new HashMap<>();

    public static final class Mapping {
        /** Server address; the port defaults to 25565 when omitted. */
        public String address = "";
        /** Bot to start/stop for this server. */
        public String botId = "";
        /** Cached name for display. */
        public String botName = "";
    }

    public static final class FeatureState {
        public boolean enabled;
        /** Setting name to slider value. */
        public Map<String, Double> values = new HashMap<>();
    }

    // API key + the panel URL it's valid for; absent until the user links the mod.
    public static final class Credentials {
        public String apiKey;
        public String keyId;
        public String apiBase;
    }

    private static Path dir() {
        return FabricLoader.getInstance().getConfigDir().resolve(S.d(""));
    }

    public static Path settingsFile() {
        return dir().resolve(S.d(""));
    }

    public static Path credentialsFile() {
        return dir().resolve(S.d(""));
    }

    public static CompanionConfig load() {
        CompanionConfig c = read(settingsFile(), CompanionConfig.class);
        if (c == null) c = new CompanionConfig();
        if (c.mappings == null) c.mappings = new ArrayList<>();
        // a config saved without the URL falls back to the default
        if (c.apiBase == null || c.apiBase.isBlank()) {
            c.apiBase = S.d("");
        }
        if (c.nick == null) c.nick = "";
        if (c.features == null) c.features = new HashMap<>();
        for (FeatureState st : c.features.values()) {
            if (st != null && st.values == null) st.values = new HashMap<>();
        }
        c.features.values().removeIf(Objects::isNull);
        // turn takeover on once, then leave the user's choice alone
        if (!c.takeoverAutoSeen) {
            c.takeover = true;
            c.takeoverAutoSeen = true;
            c.save();
        }
        return c;
    }

    public void save() {
        write(settingsFile(), this);
    }

    public static Credentials loadCredentials() {
        Credentials c = read(credentialsFile(), Credentials.class);
        return (c == null || c.apiKey == null || c.apiKey.isBlank()) ? null : c;
    }

    public static void saveCredentials(Credentials c) {
        write(credentialsFile(), c);
    }

    public static void deleteCredentials() {
        try {
            Files.deleteIfExists(credentialsFile());
        } catch (IOException e) {
            Companion.LOG.warn(S.d(""), e);
        }
    }

    private static <T> T read(Path file, Class<T> type) {
        try {
            if (!Files.exists(file)) return null;
            return GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), type);
        } catch (Exception e) { // corrupt config must never crash the game
            Companion.LOG.warn(S.d(""), file, e);
            return null;
        }
    }

    private static void write(Path file, Object value) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(value), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Companion.LOG.warn(S.d(""), file, e);
        }
    }
}
