/*
 * Client for the bot-hosting REST API, with one Http instance doing every call. Each read or
 * command method builds a path and an optional JSON body and hands it to Http.send with the stored
 * API key. The response is then converted by Http.json, Http.text or Http.ensureOk, which throw
 * AfkBotApiException for any non-2xx status. When the future is joined, that exception arrives
 * wrapped in a CompletionException. The socket methods pass the trimmed base URL and the key on to
 * ConsoleSocket or TakeoverTunnel, which open their own connections.
 */
package com.velnelix.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

/**
 * The velnelix.com public API (read + command).
 *
 * <pre>{@code
 * AfkBotClient api = new AfkBotClient(System.getenv("AFKBOT_API_KEY"));
 * api.power(botId, AfkBotClient.PowerAction.START).join();
 * ConsoleSocket live = api.openConsole(botId, listener);
 * }</pre>
 */
public class AfkBotClient {

    /**
     * Used whenever a constructor gets a null or blank base URL; DeviceAuth falls back to the same
     * value.
     */
    public static final String DEFAULT_BASE_URL = "https://api.velnelix.com";

    /**
     * Holds the base URL with a trailing slash already stripped, so every path here must start
     * with a slash.
     */
    private final Http http;
    private final String apiKey;

    /**
     * İsteğe bağlı dil; gönderilince {@code Accept-Language} başlığı olarak gider.
     * {@code null} (veya boş) → {@code Accept-Language} HİÇ gönderilmez. JVM-geneli.
     */
    public static void setLanguage(String languageTag) {
        // This writes a static field that Http and ConsoleSocket read each time they build a
        // request, so it affects every client in the JVM from the next request on. A blank tag
        // becomes null, which drops the header.
        Http.language = languageTag != null && !languageTag.isBlank() ? languageTag : null;
    }

    public AfkBotClient(String baseUrl, String apiKey) {
        // A null or blank base falls back to the default, so only a non-blank custom URL replaces
        // it.
        this.http = new Http(baseUrl == null || baseUrl.isBlank() ? DEFAULT_BASE_URL : baseUrl);
        this.apiKey = apiKey;
    }

    public AfkBotClient(String apiKey) {
        this(DEFAULT_BASE_URL, apiKey);
    }

    // ── Reads ──────────────────────────────────────────────────────────────

    public CompletableFuture<Me> me() {
        // Any non-2xx status makes Http.json throw inside thenApply, which completes the returned
        // future exceptionally.
        return http.send("GET", "/me", null, apiKey, null)
                .thenApply(r -> Http.GSON.fromJson(Http.json(r), Me.class));
    }

    public CompletableFuture<List<Bot>> listBots() {
        return http.send("GET", "/bots", null, apiKey, null)
                .thenApply(r -> Http.GSON.fromJson(Http.json(r), new TypeToken<List<Bot>>() {}.getType()));
    }

    /** Live states for one node's bots (nodeId from listBots()[i].nodeId). */
    public CompletableFuture<Map<String, String>> botStates(String nodeId) {
        // The node id is form-encoded for the query string; a null nodeId makes URLEncoder throw
        // before any request is sent.
        return http.send("GET", "/bots/states?nodeId=" + enc(nodeId), null, apiKey, null)
                .thenApply(r -> Http.GSON.fromJson(Http.json(r),
                        new TypeToken<Map<String, String>>() {}.getType()));
    }

    /** Convenience: fan out across every node the account's bots live on. */
    public CompletableFuture<Map<String, String>> botStates() {
        // Takes two stages: first one listing call, then one state call per distinct node, all
        // merged into one map.
        return listBots().thenCompose(bots -> {
            // The LinkedHashSet drops duplicate node ids and keeps first-seen order, so bots on
            // nodes A, A, B cause just two state requests.
            Set<String> nodes = new LinkedHashSet<>();
            for (Bot b : bots) if (b.nodeId != null) nodes.add(b.nodeId);
            // With no bots, or none with a node id, the seed map is returned as is, already
            // completed and empty.
            CompletableFuture<Map<String, String>> acc = CompletableFuture.completedFuture(new LinkedHashMap<>());
            for (String node : nodes) {
                // botStates(node) runs inside the loop, so all node requests go out at once.
                // thenCombine then merges each result into the same map, and a bot id seen again
                // on a later node overwrites the earlier value. One failed node fails the whole
                // future.
                acc = acc.thenCombine(botStates(node), (all, part) -> { all.putAll(part); return all; });
            }
            return acc;
        });
    }

    // ── Commands ───────────────────────────────────────────────────────────

    public enum PowerAction {
        START("start"),
        STOP("stop"),
        RESTART("restart");

        /**
         * The lowercase value sent as "action", both by the REST power call and by
         * ConsoleSocket.power.
         */
        final String wire;
        PowerAction(String wire) { this.wire = wire; }
    }

    public CompletableFuture<Void> power(String botId, PowerAction action) {
        JsonObject body = new JsonObject();
        body.addProperty("action", action.wire);
        // Only the status is checked; a 2xx response body is ignored.
        return http.send("POST", "/bots/" + enc(botId) + "/power", body, apiKey, null)
                .thenAccept(Http::ensureOk);
    }

    /** Writes a command into the bot's console. */
    public CompletableFuture<Void> sendCommand(String botId, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("command", text);
        return http.send("POST", "/bots/" + enc(botId) + "/command", body, apiKey, null)
                .thenAccept(Http::ensureOk);
    }

    /** Recent console output as plain text (latest {@code tail} lines). */
    public CompletableFuture<String> logs(String botId, int tail) {
        // plain=1 asks for text rather than JSON; tail goes into the URL unchecked, and Http.text
        // turns a null body into "".
        return http.send("GET", "/bots/" + enc(botId) + "/logs?plain=1&tail=" + tail, null, apiKey, null)
                .thenApply(Http::text);
    }

    public CompletableFuture<String> logs(String botId) {
        // Defaults to the last 200 lines.
        return logs(botId, 200);
    }

    // ── Macros & world snapshot ────────────────────────────────────────────

    /** Definitions of one bot's macros (id, name, …). */
    public CompletableFuture<List<Macro>> botMacros(String botId) {
        return http.send("GET", "/bots/" + enc(botId) + "/message-blocks", null, apiKey, null)
                .thenApply(r -> Http.GSON.fromJson(Http.json(r), new TypeToken<List<Macro>>() {}.getType()));
    }

    /**
     * One-shot world snapshot of the bot. Returns the raw snapshot object.
     */
    public CompletableFuture<JsonObject> liveSnapshot(String botId) {
        // The empty JSON object makes this a POST with an application/json body. A blank reply
        // becomes an empty object, and a reply that is not an object makes getAsJsonObject throw.
        return http.send("POST", "/bots/" + enc(botId) + "/live-snapshot", new JsonObject(), apiKey, null)
                .thenApply(r -> Http.json(r).getAsJsonObject());
    }

    // ── Sockets ────────────────────────────────────────────────────────────

    /** Opens the live console for a bot. */
    public ConsoleSocket openConsole(String botId, ConsoleSocket.Listener listener) {
        // Returns at once, before the handshake finishes; connection failures reach the listener's
        // onClose, not this caller.
        return ConsoleSocket.open(http.baseUrl(), apiKey, botId, listener);
    }

    /**
     * Takeover: opens a remote-control tunnel to the bot. See {@link TakeoverTunnel}.
     */
    public TakeoverTunnel openTakeover(String botId, TakeoverTunnel.Listener listener) {
        return TakeoverTunnel.open(http.baseUrl(), apiKey, botId, listener);
    }

    /**
     * UTF-8 form encoding, used here for bot ids placed in path segments.
     */
    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static JsonElement parse(String s) {
        return JsonParser.parseString(s);
    }
}
