/*
 * Runs the device-code sign-in flow without an API key. start posts the mod id, optional device
 * name and scopes, then stores the returned Session. pollUntilDone snapshots that session and runs
 * pollLoop on the common pool. The loop sleeps through the replaceable sleeper, posts the device
 * code to the token endpoint, and returns a Result on 2xx or keeps waiting on pending or
 * slow_down. start must run first. cancel only sets a flag, which the loop checks before and after
 * every sleep.
 */
package com.velnelix.api;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.LongConsumer;

/**
 * OAuth device-code flow for companion mods/apps:
 * {@link #start} → show {@code userCode}/{@code verificationUri} to the user →
 * {@link #pollUntilDone} (honours the server's {@code interval}/{@code slow_down})
 * → an api-key.
 *
 * <pre>{@code
 * DeviceAuth da = new DeviceAuth(null);
 * DeviceAuth.Session s = da.start("my-mod", null).join();
 * // show s.userCode() / s.verificationUri()+s.verificationUriComplete()
 * DeviceAuth.Result r = da.pollUntilDone().join();  // r.apiKey()
 * }</pre>
 */
public class DeviceAuth {

    /** Device-code sonucu. */
    public record Result(String apiKey, String keyId, List<String> scopes,
                         List<String> botIds, String modSlug, String modName) {}

    /** The pending device authorization (give {@code userCode} to the user). */
    public record Session(String deviceCode, String userCode, String verificationUri,
                          String verificationUriComplete, int expiresIn, int interval) {}

    /**
     * This instance has its own Http and sends no bearer token, since the flow runs before any key
     * exists.
     */
    private final Http http;
    /**
     * Replaced on each successful start; a loop already running keeps the session it was given.
     */
    private volatile Session session;
    /**
     * Volatile because cancel is called from another thread than the one running pollLoop.
     */
    private volatile boolean cancelled;
    /**
     * By default this blocks the polling thread; a no-op sleeper makes the loop poll back to back.
     */
    private LongConsumer sleeper = DeviceAuth::sleepMillis;

    public DeviceAuth(String baseUrl) {
        this.http = new Http(baseUrl == null || baseUrl.isBlank() ? AfkBotClient.DEFAULT_BASE_URL : baseUrl);
    }

    /** Replace the poll sleep — tests/integrators; default actually sleeps. */
    public DeviceAuth sleeper(LongConsumer sleeper) {
        this.sleeper = sleeper;
        return this;
    }

    /** The last started session, if any. */
    public Session session() {
        return session;
    }

    /** Starts the flow. {@code scopes} null = no scopes sent. */
    public CompletableFuture<Session> start(String modId, String deviceName, List<String> scopes) {
        // Cleared here so that a cancel from an earlier flow does not immediately end the new one.
        cancelled = false;
        JsonObject body = new JsonObject();
        body.addProperty("modId", modId);
        if (deviceName != null && !deviceName.isBlank()) body.addProperty("deviceName", deviceName);
        if (scopes != null) body.add("scopes", Http.GSON.toJsonTree(scopes));
        return http.send("POST", "/mod-auth/device", body, null, null)
                .thenApply(r -> {
                    JsonObject o = Http.json(r).getAsJsonObject();
                    // verificationUriComplete falls back to verificationUri, with defaults of 600
                    // s to expire and 5 s between polls. A missing deviceCode, userCode or
                    // verificationUri throws and fails the future.
                    Session s = new Session(
                            o.get("deviceCode").getAsString(),
                            o.get("userCode").getAsString(),
                            o.get("verificationUri").getAsString(),
                            o.has("verificationUriComplete") ? o.get("verificationUriComplete").getAsString()
                                    : o.get("verificationUri").getAsString(),
                            o.has("expiresIn") ? o.get("expiresIn").getAsInt() : 600,
                            o.has("interval") ? o.get("interval").getAsInt() : 5);
                    session = s;
                    return s;
                });
    }

    /** Starts the flow without scopes. */
    public CompletableFuture<Session> start(String modId, String deviceName) {
        return start(modId, deviceName, null);
    }

    /** Cancels an in-progress {@link #pollUntilDone}. */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Polls until authorized. authorization_pending waits; slow_down adds 5s;
     * any other error, expiry or {@link #cancel} fails the future.
     */
    public CompletableFuture<Result> pollUntilDone() {
        Session s = session;
        if (s == null) {
            return CompletableFuture.failedFuture(new IllegalStateException("start() first"));
        }
        // Runs on the common pool, where the loop blocks a worker for the whole flow.
        return CompletableFuture.supplyAsync(() -> pollLoop(s));
    }

    private Result pollLoop(Session s) {
        // An interval of 0 or less is raised to 1 s; an interval of 5 gives 5000 ms.
        long intervalMs = Math.max(1, s.interval()) * 1000L;
        // nanoTime keeps the deadline independent of wall-clock changes; an expiresIn of 600 sets
        // it 600 s ahead.
        long deadlineNanos = System.nanoTime() + s.expiresIn() * 1_000_000_000L;
        while (true) {
            if (cancelled) {
                throw new AfkBotApiException(0, "cancelled", "cancelled");
            }
            // The first token request is sent only after one full interval.
            sleeper.accept(intervalMs);
            if (cancelled) {
                throw new AfkBotApiException(0, "cancelled", "cancelled");
            }
            JsonObject body = new JsonObject();
            body.addProperty("deviceCode", s.deviceCode());
            // join blocks; a transport failure throws out of the loop and fails the returned
            // future.
            HttpResponse<String> res = http.send("POST", "/mod-auth/token", body, null, null).join();
            if (res.statusCode() / 100 == 2) {
                JsonObject o = Http.json(res).getAsJsonObject();
                // mod is optional, and without it both slug and name are null.
                JsonObject mod = o.has("mod") && o.get("mod").isJsonObject()
                        ? o.getAsJsonObject("mod") : new JsonObject();
                return new Result(
                        o.get("apiKey").getAsString(),
                        o.has("keyId") ? o.get("keyId").getAsString() : null,
                        strings(o, "scopes"),
                        strings(o, "botIds"),
                        mod.has("slug") ? mod.get("slug").getAsString() : null,
                        mod.has("name") ? mod.get("name").getAsString() : null);
            }
            AfkBotApiException err = Http.toException(res);
            String code = err.code() == null ? "" : err.code();
            switch (code) {
                case "authorization_pending" -> {
                }
                // The increase adds up over the loop: 5 s becomes 10 s, then 15 s after a second
                // slow_down.
                case "slow_down" -> intervalMs += 5000L;
                // Any other code, including a missing one mapped to "", ends polling with that
                // error.
                default -> throw err;
            }
            // The deadline is checked only after a pending or slow_down reply and is reported as a
            // 400 expired_token error.
            if (System.nanoTime() > deadlineNanos) {
                throw new AfkBotApiException(400, "expired_token", "expired_token");
            }
        }
    }

    private static List<String> strings(JsonObject o, String key) {
        if (o.has(key) && o.get(key).isJsonArray()) {
            return Http.GSON.fromJson(o.get(key), new TypeToken<List<String>>() {}.getType());
        }
        // A missing or non-array value yields an immutable empty list, never null.
        return List.of();
    }

    private static void sleepMillis(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is restored before the interruption is reported as a
            // cancellation.
            Thread.currentThread().interrupt();
            throw new AfkBotApiException(0, "cancelled", "interrupted");
        }
    }
}
