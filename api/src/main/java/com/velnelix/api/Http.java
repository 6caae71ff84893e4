/*
 * Shared HTTP layer behind AfkBotClient and DeviceAuth. send builds each request with a 30 s
 * timeout, the optional bearer token, the global language header, extra headers and a
 * Gson-serialized body, then sends it asynchronously. A 429 may trigger one delayed retry. The
 * static helpers json, text and ensureOk run on the response, and toException turns any non-2xx
 * body into AfkBotApiException, reading a code and a message from the error JSON.
 */
package com.velnelix.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Shared HTTP core: one java.net.http client, JSON in/out, and
 * normalization of API error JSON into {@link AfkBotApiException}.
 *
 * <p><b>Rate‑limit retries:</b> on {@code 429} the call is retried once after
 * honoring {@code Retry-After}, but only when that wait is short
 * ({@code <= maxRetryAfterSeconds}). Otherwise the 429 response is returned as is.
 */
final class Http {
    /**
     * One default Gson used for every request body and response mapping.
     */
    static final Gson GSON = new Gson();

    /**
     * Each Http, and so each AfkBotClient or DeviceAuth, owns its own client.
     */
    private final HttpClient http;
    /** Global language override — see {@code AfkBotClient.setLanguage}. */
    static volatile String language;
    private final String baseUrl;
    /** Honor a 429 by waiting and retrying once, when Retry-After is at most this many seconds. */
    long maxRetryAfterSeconds = 30;

    Http(String baseUrl) {
        this.http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
        // Only one trailing slash is removed, and callers' paths supply the leading one.
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
    }

    String baseUrl() {
        return baseUrl;
    }

    CompletableFuture<HttpResponse<String>> send(String method, String path, Object jsonBody, String bearer,
                                                 Map<String, String> headers) {
        // Only the first attempt may retry, which caps a call at two requests.
        return attempt(method, path, jsonBody, bearer, headers, true);
    }

    private CompletableFuture<HttpResponse<String>> attempt(String method, String path, Object jsonBody, String bearer,
                                                            Map<String, String> headers, boolean mayRetry) {
        // The 30 s timeout applies to each attempt separately from the 10 s connect timeout.
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(baseUrl + path))
                .timeout(Duration.ofSeconds(30))
                .header("User-Agent", "velnelix-sdk-java/0.1")
                .header("Accept", "application/json, text/plain");
        if (bearer != null) {
            b.header("Authorization", "Bearer " + bearer);
        }
        String lang = language;
        if (lang != null) {
            b.header("Accept-Language", lang); // pin the language
        }
        if (headers != null) {
            // HttpRequest.Builder.header adds rather than replaces, so a name repeated here is
            // sent with several values.
            headers.forEach(b::header);
        }
        if (jsonBody != null) {
            b.header("Content-Type", "application/json");
            b.method(method, HttpRequest.BodyPublishers.ofString(GSON.toJson(jsonBody)));
        } else {
            // Requests without a body, such as GET, send none and no Content-Type.
            b.method(method, HttpRequest.BodyPublishers.noBody());
        }
        return http.sendAsync(b.build(), HttpResponse.BodyHandlers.ofString()).thenCompose(res -> {
            if (res.statusCode() == 429 && mayRetry) {
                long wait = retryAfterSeconds(res);
                // A Retry-After of 3 waits 3 s and then retries once. A value of 120 is over 30,
                // so the 429 is returned and later turned into an exception by ensureOk.
                if (wait <= maxRetryAfterSeconds) {
                    // Honor Retry-After, then retry once.
                    // delayedExecutor runs the empty task after the wait without blocking a
                    // thread; its null result is discarded by thenCompose.
                    return CompletableFuture.supplyAsync(() -> null,
                                    CompletableFuture.delayedExecutor(wait, TimeUnit.SECONDS))
                            .thenCompose(x -> attempt(method, path, jsonBody, bearer, headers, false));
                }
            }
            return CompletableFuture.completedFuture(res);
        });
    }

    /** Retry-After in seconds; missing or unparsable defaults to 1 s. */
    private static long retryAfterSeconds(HttpResponse<String> res) {
        // A date-form header fails the number parse and becomes 1 s, and a negative number becomes
        // 0.
        String v = res.headers().firstValue("Retry-After").orElse("1");
        try {
            return Math.max(0L, Long.parseLong(v.trim()));
        } catch (NumberFormatException e) {
            return 1L;
        }
    }

    /**
     * Parses a 2xx JSON body, or throws the normalized error.
     */
    static JsonElement json(HttpResponse<String> res) {
        ensureOk(res);
        String body = res.body();
        // A blank 2xx body becomes an empty object instead of a parse error.
        return body == null || body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
    }

    static String text(HttpResponse<String> res) {
        ensureOk(res);
        return res.body() == null ? "" : res.body();
    }

    static void ensureOk(HttpResponse<String> res) {
        // Only 200-299 passes, so 204 is accepted while a 304 or 404 throws.
        if (res.statusCode() / 100 != 2) {
            throw toException(res);
        }
    }

    static AfkBotApiException toException(HttpResponse<String> res) {
        String code = null;
        String message = "HTTP " + res.statusCode();
        try {
            JsonElement el = JsonParser.parseString(res.body());
            if (el.isJsonObject()) {
                JsonObject o = el.getAsJsonObject();
                if (o.has("code") && !o.get("code").isJsonNull()) {
                    code = o.get("code").getAsString();
                }
                if (o.has("error") && !o.get("error").isJsonNull()) {
                    String err = o.get("error").getAsString();
                    message = err;
                    // Only expose `error` as `code` when it looks machine-readable.
                    if (code == null && err.matches("[a-z_]+")) {
                        code = err;
                    }
                }
            }
        } catch (RuntimeException ignored) {
            // Non-JSON body — keep the "HTTP <status>" message.
        }
        return new AfkBotApiException(res.statusCode(), code, message);
    }
}
