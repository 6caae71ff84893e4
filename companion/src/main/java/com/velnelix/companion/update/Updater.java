package com.velnelix.companion.update;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velnelix.companion.Companion;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Asks the panel once per session for a newer build, downloads it beside the running jar as a
 * pending file and, when the game exits, lets {@link SwapHelper} swap the jars in a new JVM.
 */
public final class Updater {
    private Updater() {
    }

    private static volatile boolean asked;

    /** Deletes what an earlier update left behind: a pending download and the helper's jar copy. */
    public static void cleanup() {
        try {
            Path jar = runningJar();
            if (jar != null) {
                try (DirectoryStream<Path> left = Files.newDirectoryStream(jar.getParent(), Companion.MOD_ID + "*.pending")) {
                    for (Path p : left) Files.deleteIfExists(p);
                }
            }
            Files.deleteIfExists(helperJar());
        } catch (Exception e) {
            Companion.LOG.warn("Update cleanup failed", e);
        }
    }

    /** Called every client tick; does nothing unless updates are checked (or forced) and not yet asked. */
    public static void check(boolean force) {
        if (asked || !(force || Companion.config.checkUpdates)) return;
        asked = true;
        String base = Companion.config.apiBase.replaceAll("/+$", "");
        CompletableFuture.runAsync(() -> fetch(base));
    }

    private static void fetch(String base) {
        try {
            HttpClient http = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
            HttpResponse<String> res = http.send(HttpRequest.newBuilder(URI.create(base + "/companion/latest")).GET().build(),
                    HttpResponse.BodyHandlers.ofString());
            if (res.statusCode() != 200) {
                Companion.LOG.warn("Update check failed: HTTP {}", res.statusCode());
                return;
            }
            JsonObject latest = JsonParser.parseString(res.body()).getAsJsonObject();
            String version = latest.get("version").getAsString();
            String current = FabricLoader.getInstance().getModContainer(Companion.MOD_ID).orElseThrow()
                    .getMetadata().getVersion().getFriendlyString();
            if (!newer(version, current)) return;
            Path jar = runningJar();
            if (jar == null) {
                Companion.LOG.info("Update {} found, but the mod does not run from a jar", version);
                return;
            }
            Path target = jar.resolveSibling(Companion.MOD_ID + "-" + version + ".jar");
            Path pending = jar.resolveSibling(target.getFileName() + ".pending");
            HttpResponse<Path> dl = http.send(HttpRequest.newBuilder(URI.create(base).resolve(latest.get("url").getAsString()))
                    .GET().build(), HttpResponse.BodyHandlers.ofFile(pending));
            if (dl.statusCode() != 200) {
                Files.deleteIfExists(pending);
                Companion.LOG.warn("Update download failed: HTTP {}", dl.statusCode());
                return;
            }
            Runtime.getRuntime().addShutdownHook(new Thread(() -> swap(jar, pending, target)));
            Companion.LOG.info("Update {} downloaded; it is installed when the game exits", version);
        } catch (Exception e) {
            Companion.LOG.warn("Update check failed", e);
        }
    }

    /** Starts SwapHelper from a copy of the jar, so the old jar itself stays free to delete. */
    private static void swap(Path jar, Path pending, Path target) {
        try {
            Path helper = helperJar();
            Files.copy(jar, helper, StandardCopyOption.REPLACE_EXISTING);
            new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-cp", helper.toString(), SwapHelper.class.getName(),
                    Long.toString(ProcessHandle.current().pid()), jar.toString(), pending.toString(), target.toString())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        } catch (IOException e) {
            Companion.LOG.warn("Could not start the update swap", e);
        }
    }

    /** The jar this mod runs from; null when it runs from a class folder. */
    private static Path runningJar() throws Exception {
        Path p = Path.of(Updater.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        return Files.isRegularFile(p) ? p : null;
    }

    private static Path helperJar() {
        return Path.of(System.getProperty("java.io.tmpdir"), Companion.MOD_ID + "-swap.jar");
    }

    /** True when version a is higher than b, comparing their numbers in order. */
    static boolean newer(String a, String b) {
        String[] aParts = a.split("\\D+");
        String[] bParts = b.split("\\D+");
        for (int i = 0; i < Math.max(aParts.length, bParts.length); i++) {
            int cmp = Long.compare(part(aParts, i), part(bParts, i));
            if (cmp != 0) return cmp > 0;
        }
        return false;
    }

    private static long part(String[] parts, int i) {
        return i < parts.length && !parts[i].isEmpty() ? Long.parseLong(parts[i]) : 0;
    }
}
