/*
 * Opens a WebSocket to a bot's takeover endpoint and relays its traffic to a caller-supplied
 * Listener. open() builds the ws or wss URL, starts the handshake asynchronously and returns
 * before the connection exists. The inner listener stores the socket on open, forwards binary
 * frames and turns completed JSON text frames into error callbacks. Every ending goes through
 * finish, which sets closed before reporting. send() chains outgoing frames so each starts after
 * the previous one completes.
 */
package com.velnelix.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

/** A WebSocket takeover tunnel to a bot. */
public final class TakeoverTunnel {

    public interface Listener {
        /** Connected to the tunnel. */
        void onOpen();

        /** A binary frame. The buffer is only valid for the duration of the call;
         *  copy if you keep bytes. */
        void onBinary(ByteBuffer frame);

        /** An error message reported by the server in a JSON text frame. */
        void onError(String message);

        /** The tunnel ended, including via {@link TakeoverTunnel#close()}. */
        void onClose(int code, String reason, Throwable error);
    }

    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10)).build();

    /**
     * Null until the handshake completes; send and isOpen treat null as not connected yet.
     */
    private volatile WebSocket ws;
    private volatile boolean closed;
    private final Listener listener;
    private final StringBuilder partial = new StringBuilder();
    /**
     * Tail of the outgoing frame chain, replaced only inside the synchronized send.
     */
    private CompletableFuture<?> sendChain = CompletableFuture.completedFuture(null);

    private TakeoverTunnel(Listener listener) { this.listener = listener; }

    static TakeoverTunnel open(String baseUrl, String apiKey, String botId, Listener listener) {
        TakeoverTunnel t = new TakeoverTunnel(listener);
        String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        String wsBase = base.startsWith("https://") ? "wss://" + base.substring(8)
                : base.startsWith("http://") ? "ws://" + base.substring(7) : base;
        WebSocket.Builder b = HTTP.newWebSocketBuilder()
                .connectTimeout(Duration.ofSeconds(15))
                .header("Authorization", "Bearer " + apiKey)
                .header("User-Agent", "velnelix-sdk-java/0.2");
        if (Http.language != null) b.header("Accept-Language", Http.language);
        b.buildAsync(URI.create(wsBase + "/bots/"
                + URLEncoder.encode(botId, StandardCharsets.UTF_8) + "/takeover"), t.new Inner())
                .whenComplete((w, err) -> { if (err != null) t.finish(1006, "", err); });
        return t;
    }

    public boolean isOpen() { return ws != null && !closed; }

    /** Send one binary frame. Copies synchronously (safe with reused buffers);
     *  frames are sent in order, never concurrently. */
    public synchronized CompletableFuture<?> send(byte[] data, int off, int len) {
        WebSocket w = ws;
        if (w == null || closed) return CompletableFuture.completedFuture(null);
        // Copies before queueing, so the caller may overwrite data as soon as this returns.
        ByteBuffer copy = ByteBuffer.allocate(len).put(data, off, len).flip();
        // handle discards an earlier failure so one failed frame does not block every later one.
        sendChain = sendChain.handle((v, e) -> null)
                .thenCompose(v -> w.sendBinary(copy, true));
        return sendChain;
    }

    public void close() {
        if (closed) return;
        WebSocket w = ws;
        // Reports 1000 locally without waiting for the server's reply; its later onClose is
        // ignored because closed is already set.
        if (w != null) w.sendClose(WebSocket.NORMAL_CLOSURE, "bye").exceptionally(e -> null);
        finish(WebSocket.NORMAL_CLOSURE, "closed", null);
    }

    private void finish(int code, String reason, Throwable err) {
        if (closed) return;
        closed = true;
        listener.onClose(code, reason, err);
    }

    private final class Inner implements WebSocket.Listener {
        @Override public void onOpen(WebSocket webSocket) {
            ws = webSocket;
            // A close() made while the handshake was pending closes the new socket instead.
            if (closed) { webSocket.sendClose(WebSocket.NORMAL_CLOSURE, "bye").whenComplete((v, e) -> webSocket.abort()); return; }
            listener.onOpen();
            // The JDK socket delivers nothing until messages are requested, so each callback asks
            // for exactly one more.
            webSocket.request(1);
        }
        @Override public CompletionStage<?> onBinary(WebSocket webSocket, ByteBuffer data, boolean last) {
            // Requesting in finally keeps reception going even if the listener throws.
            try { listener.onBinary(data); } finally { webSocket.request(1); }
            return null;
        }
        @Override public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
            // A text message may arrive in several parts; they accumulate until last is true.
            partial.append(data);
            if (last) {
                String s = partial.toString();
                partial.setLength(0);
                try {
                    JsonObject o = JsonParser.parseString(s).getAsJsonObject();
                    // Only JSON objects with a message field reach onError.
                    if (o.has("message")) listener.onError(o.get("message").getAsString());
                } catch (RuntimeException ignored) { /* malformed or non-object text is ignored */ }
            }
            webSocket.request(1);
            return null;
        }
        @Override public CompletionStage<?> onClose(WebSocket webSocket, int statusCode, String reason) {
            finish(statusCode, reason, null);
            return null;
        }
        @Override public void onError(WebSocket webSocket, Throwable error) {
            finish(1006, "", error);
        }
    }
}
