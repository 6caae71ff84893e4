// Stand-in of Fabric Loader for building the companion.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Optional;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    /** config/ under the directory the game runs in. */
    public Path getConfigDir() { return Path.of("config").toAbsolutePath(); }

    /** The mod whose fabric.mod.json on the classpath has this id. */
    public Optional<ModContainer> getModContainer(String id) {
        try {
            // Scans every fabric.mod.json on the classpath on each call and throws when one lacks
            // an id or version, while Fabric Loader looks up mods it has already loaded.
            Enumeration<URL> mods = Thread.currentThread().getContextClassLoader().getResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                try (Reader r = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(r).getAsJsonObject();
                    if (id.equals(mod.get("id").getAsString())) {
                        return Optional.of(new ModContainer(new ModMetadata(new Version(mod.get("version").getAsString()))));
                    }
                }
            }
            return Optional.empty();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
