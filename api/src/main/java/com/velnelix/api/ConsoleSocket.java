/*
 * Wraps a JDK WebSocket to one bot's console. open builds the ws/wss URL and starts the handshake
 * without waiting for it. Inner sets the socket, rebuilds fragmented text messages, and passes
 * each JSON object, or each object inside a JSON array, to the Listener. Outbound messages come
 * from obj and go out one at a time through sendChain. Until Inner.onOpen has run, and after
 * finish has set closed, send drops them without notice. finish is the only place closed is set,
 * so onClose fires once whether the trigger is a handshake error, a server close, a transport
 * error or close().
 */
package com.velnelix.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

/**
 * Live console session over GET /bots/{id}/console (WebSocket, JSON
 * events + bidirectional {@code command} / {@code power} messages).
 *
 * <pre>{@code
 * ConsoleSocket sock = api.openConsole(botId, new ConsoleSocket.Listener() {
 *     public void onOpen() {}
 *     public void onEvent(JsonObject e) { System.out.println(e); }
 *     public void onClose(int code, String reason, Throwable err) {}
 * });
 * sock.command("say hi");
 * sock.power(AfkBotClient.PowerAction.RESTART);
 * }</pre>
 */
public final class ConsoleSocket {

    /**
     * Callbacks fired from the WebSockets API's internal threads — keep them
     * quick or hand work off to your own executor.
     */
    public interface Listener {
        void onOpen();

        /** One event object from the server. */
        void onEvent(JsonObject event);

        void onClose(int code, String reason, Throwable error);
    }

    /**
     * One client shared by every socket; its 10 s connect timeout is overridden per socket by the
     * builder's 15 s.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .build();

    private final Listener listener;
    /**
     * Null until Inner.onOpen runs, which is why sends made before the handshake completes are
     * lost.
     */
    private volatile WebSocket ws;
    /**
     * Becomes true only inside finish; after that, sends are dropped and no second onClose reaches
     * the listener.
     */
    private volatile boolean closed;
    /**
     * Collects fragments of one text message. It is only touched in onText, which the JDK calls
     * one message at a time because demand is raised by request(1).
     */
    private final StringBuilder partial = new StringBuilder();

    // WebSocket.sendText forbids overlapping calls — every outbound message is
    // chained here so concurrent I/O writers never race.
    private CompletableFuture<?> sendChain = CompletableFuture.completedFuture(null);

    private ConsoleSocket(Listener listener) {
        this.listener = listener;
    }

    static ConsoleSocket open(String baseUrl, String apiKey, String botId, Listener listener) {
        ConsoleSocket s = new ConsoleSocket(listener);
        // One trailing slash is removed so that joining "/bots/..." cannot produce a double slash.
        String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        // An https base becomes wss and an http base becomes ws; any other scheme is used
        // unchanged.
        String wsBase = base.startsWith("https://") ? "wss://" + base.substring("https://".length())
                : base.startsWith("http://") ? "ws://" + base.substring("http://".length())
                : base;
        WebSocket.Builder b = HTTP.newWebSocketBuilder()
                .connectTimeout(Duration.ofSeconds(15))
                .header("Authorization", "Bearer " + apiKey)
                .header("User-Agent", "velnelix-sdk-java/0.2");
        String lang = Http.language;
        if (lang != null) {
            b.header("Accept-Language", lang); // pin the language
        }
        // The handshake runs in the background. Success is handled by Inner.onOpen, while failure,
        // such as a refused connection or a rejected key, goes to finish with 1006 and the cause.
        b.buildAsync(
                        URI.create(wsBase + "/bots/" + URLEncoder.encode(botId, StandardCharsets.UTF_8) + "/console"),
                        s.new Inner())
                .whenComplete((w, err) -> {
                    if (err != null) s.finish(1006, "", err);
                });
        return s;
    }

    public boolean isOpen() {
        // False both while the handshake is pending and after finish.
        return ws != null && !closed;
    }

    public void close() {
        if (closed) return;
        WebSocket w = ws;
        // Any failure of the close frame is swallowed. finish runs at once without waiting for the
        // server's reply, so the listener sees 1000 "closed" and the server's later close is
        // ignored.
        if (w != null) w.sendClose(WebSocket.NORMAL_CLOSURE, "bye").exceptionally(e -> null);
        finish(WebSocket.NORMAL_CLOSURE, "closed", null);
    }

    /**
     * The method is synchronized, so reading and reassigning sendChain happens as one step even
     * when several threads send.
     */
    public synchronized void send(JsonObject msg) {
        WebSocket w = ws;
        if (w == null || closed) return;
        String text = msg.toString();
        // handle resets a failed earlier send to success, so one failure does not block later
        // messages. thenCompose starts each sendText only after the previous one completes, since
        // the JDK rejects overlapping sends.
        sendChain = sendChain
                .handle((v, e) -> null)
                .thenCompose(v -> w.sendText(text, true));
    }

    /** Writes into the bot's console. */
    public void command(String text) {
        // Produces, for example, {"type":"command","command":"say hi"}.
        send(obj("command", "command", text));
    }

    public void power(AfkBotClient.PowerAction action) {
        send(obj("power", "action", action.wire));
    }

    // ── Takeover I/O ──

    /** Sends a {@code tab} message carrying {@code text}. */
    public void tab(String text) {
        send(obj("tab", "text", text));
    }

    /** Requests the bot's inventory. */
    public void requestInventory() {
        // The message carries only {"type":"inventory"}.
        send(obj("inventory", null, null));
    }

    /**
     * Move the bot's own items; {@code action} is sent verbatim.
     */
    public void inventoryAction(JsonObject action) {
        // The caller's object is nested whole under "action" next to the type.
        JsonObject m = obj("inventoryAction", null, null);
        m.add("action", action);
        send(m);
    }

    /** Sends an action for the bot's open container window. */
    public void windowAction(JsonObject action) {
        JsonObject m = obj("windowAction", null, null);
        m.add("action", action);
        send(m);
    }

    /** Run (or stop) one of the bot's macros. */
    public void macro(String id, boolean run) {
        // Produces, for example, {"type":"macro","action":"run","id":"<id>"}.
        JsonObject m = obj("macro", "action", run ? "run" : "stop");
        m.addProperty("id", id);
        send(m);
    }

    /** Start/stop the live stream. */
    public void live(boolean start) {
        send(obj("live", "action", start ? "start" : "stop"));
    }

    /**
     * Sends held keys, look angles (NaN = omitted, clamped otherwise), an optional
     * click and a hotbar slot (only 0-8 is sent).
     */
    public void input(Keys keys, float yaw, float pitch, String click, int slot) {
        JsonObject m = obj("input", null, null);
        JsonObject k = new JsonObject();
        // All nine flags are always sent, false ones included.
        k.addProperty("forward", keys.forward);
        k.addProperty("back", keys.back);
        k.addProperty("left", keys.left);
        k.addProperty("right", keys.right);
        k.addProperty("jump", keys.jump);
        k.addProperty("sneak", keys.sneak);
        k.addProperty("sprint", keys.sprint);
        k.addProperty("attack", keys.attack);
        k.addProperty("use", keys.use);
        m.add("keys", k);
        // A yaw of 40000 is sent as 36000, and NaN leaves the field out.
        if (!Float.isNaN(yaw)) m.addProperty("yaw", Math.max(-36000f, Math.min(36000f, yaw)));
        // A pitch of -120 is sent as -90.
        if (!Float.isNaN(pitch)) m.addProperty("pitch", Math.max(-90f, Math.min(90f, pitch)));
        if (click != null) m.addProperty("click", click);
        // Any slot outside 0-8, such as -1, leaves the field out.
        if (slot >= 0 && slot <= 8) m.addProperty("slot", slot);
        send(m);
    }

    /** The held-movement state sent by {@link #input}. */
    public static final class Keys {
        public boolean forward, back, left, right, jump, sneak, sprint, attack, use;

        public boolean any() {
            return forward || back || left || right || jump || sneak || sprint || attack || use;
        }

        /**
         * Copies each flag, so later changes to the copy do not affect this object; same compares
         * all nine flags and returns false for null.
         */
        public Keys copy() {
            Keys k = new Keys();
            k.forward = forward; k.back = back; k.left = left; k.right = right;
            k.jump = jump; k.sneak = sneak; k.sprint = sprint; k.attack = attack; k.use = use;
            return k;
        }

        public boolean same(Keys o) {
            return o != null && forward == o.forward && back == o.back && left == o.left
                    && right == o.right && jump == o.jump && sneak == o.sneak
                    && sprint == o.sprint && attack == o.attack && use == o.use;
        }
    }

    private static JsonObject obj(String type, String key, String value) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        // When key is null the message has only "type"; this is how inventory, inventoryAction,
        // windowAction and input start.
        if (key != null) m.addProperty(key, value);
        return m;
    }

    /**
     * The lock guards only the test-and-set of closed, so exactly one caller goes on to notify.
     * The listener runs outside the lock, so it can call close or send without deadlock; both
     * return early once closed is true.
     */
    private void finish(int code, String reason, Throwable err) {
        synchronized (this) {
            if (closed) return;
            closed = true;
        }
        listener.onClose(code, reason, err);
    }

    private final class Inner implements WebSocket.Listener {
        @Override
        public void onOpen(WebSocket webSocket) {
            // ws is set before the listener's onOpen, so commands sent from inside that callback
            // are not dropped.
            ws = webSocket;
            // A close() made while the handshake was pending closes the new socket instead.
            if (closed) {
                webSocket.sendClose(WebSocket.NORMAL_CLOSURE, "bye").whenComplete((v, e) -> webSocket.abort());
                return;
            }
            listener.onOpen();
            // Without this first demand the JDK delivers no messages at all.
            webSocket.request(1);
        }

        @Override
        public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
            partial.append(data);
            if (last) {
                String text = partial.toString();
                // The buffer is cleared before parsing, so a malformed message cannot leak into
                // the next one.
                partial.setLength(0);
                try {
                    JsonElement el = JsonParser.parseString(text);
                    if (el.isJsonObject()) {
                        listener.onEvent(el.getAsJsonObject());
                    } else if (el.isJsonArray()) {
                        for (JsonElement e : (JsonArray) el) {
                            if (e.isJsonObject()) listener.onEvent(e.getAsJsonObject());
                        }
                    }
                } catch (RuntimeException ignored) {
                    // malformed frame — skip
                }
            }
            // Demand is raised after every fragment, not only after the last one, or later
            // fragments would never arrive.
            webSocket.request(1);
            return null;
        }

        @Override
        public CompletionStage<?> onClose(WebSocket webSocket, int statusCode, String reason) {
            // A server-initiated close reaches the listener with the server's own status code and
            // reason.
            finish(statusCode, reason, null);
            return null;
        }

        @Override
        public void onError(WebSocket webSocket, Throwable error) {
            // Transport errors are reported as 1006 with an empty reason and the cause attached.
            finish(1006, "", error);
        }
    }
}
