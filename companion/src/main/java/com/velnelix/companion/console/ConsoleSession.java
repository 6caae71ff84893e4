/*
 * Keeps one bot's console state for the companion screens: a bounded scrollback, bot and container
 * status, inventory, window and dialog objects, macro states, tab-completion results and a live
 * world view. The constructor opens a ConsoleSocket, and its listener re-posts every callback onto
 * the Minecraft client thread with mc.execute, so handle and the reconnect bookkeeping run on that
 * thread. tick must be called regularly, because it performs the delayed reconnects that onClose
 * schedules and re-arms the live stream. Screens compare the uiVersion, lineVersion and tabVersion
 * counters to notice changes. Live frames patch a LiveWorld between the full snapshots that
 * loadSnapshot fetches asynchronously.
 */
package com.velnelix.companion.console;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velnelix.api.ConsoleSocket;
import com.velnelix.api.Macro;
import com.velnelix.companion.Companion;
import com.velnelix.companion.rt.S;
import com.velnelix.companion.view.EntityTracks;
import com.velnelix.companion.view.LiveWorld;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;

/**
 * One bot's console-socket + UI state. Socket callbacks are marshalled onto the Minecraft thread.
 */
public final class ConsoleSession {

    /**
     * Scrollback cap; addLine drops the oldest lines beyond it.
     */
    private static final int MAX_LINES = 600;
    public static final int PANEL_COLOR = 0xFF55C8E8; // the companion's own lines
    public static final int ERROR_COLOR = 0xFFFF6B6B;

    public final String botId;
    public final List<AnsiLine> lines = new ArrayList<>();

    /** Bumped on every ready / inventory / window / dialog change so screens poll cheaply. */
    public int uiVersion;
    /**
     * Incremented once per appended line, so the console view can tell when to redraw.
     */
    public int lineVersion;

    /**
     * True between onOpen and onClose; while false, socket() returns null and sendCommand refuses
     * to send.
     */
    public boolean connected;
    public String containerState;
    public String botState;
    public String botDetail;

    public JsonObject inventory;
    public JsonObject window;
    public JsonObject dialog;
    /**
     * Holds the latest state per macro id, overwritten by each macro event.
     */
    public final Map<String, String> macroStates = new HashMap<>();

    // Macros tab: null = not loaded yet
    public List<Macro> macros;
    /**
     * Set together with macros by loadMacros; it is non-null only after a failed fetch, and macros
     * is then an empty list.
     */
    public String macrosError;

    // tab completion
    public String tabText;
    /**
     * Replaced, not mutated, on each tab event; tabVersion tells readers when to fetch it again.
     */
    public List<String> tabMatches = List.of();
    public int tabVersion;

    // live view
    public JsonObject liveBot;
    public JsonArray liveEnts = new JsonArray();
    public int[] liveLook;
    // Mining break progress from the telemetry stream, projected forward between frames.
    // -1 = no value yet; 0 = nothing being mined.
    private float liveDig = -1f;
    /**
     * Example: a rise from 0.2 to 0.5 over 200 ms gives 0.0015 per ms.
     */
    private float liveDigRate; // progress per ms
    private long liveDigAt;
    public JsonObject snapshot;
    public final LiveWorld world = new LiveWorld();
    /**
     * Prevents a second snapshot request while one is still in flight.
     */
    private boolean snapshotLoading;
    public final EntityTracks entities = new EntityTracks();
    private long lastSnapshotAt;

    public boolean liveWanted;
    /**
     * tick sends live(true) again once 15 seconds have passed since this time.
     */
    private long lastLiveStart;

    private ConsoleSocket socket;
    private boolean closed;
    /**
     * Zero means no reconnect is pending; onClose sets it to a future time.
     */
    private long reconnectAt;
    /**
     * Consecutive closes since the last successful open; it sets the backoff and limits the error
     * line to the first failure.
     */
    private int failures;
    /**
     * Refreshed by each tick, so idleMs measures the time since the session was last ticked.
     */
    private long lastUsed = System.currentTimeMillis();

    public ConsoleSession(String botId) {
        this.botId = botId;
        // Connects at once; if Companion.client is null, socket stays null and tick's reconnect
        // check never fires.
        connect();
    }

    private void connect() {
        if (Companion.client == null || closed) return;
        final Minecraft mc = Minecraft.getInstance();
        Companion.syncLanguage(mc);
        socket = Companion.client.openConsole(botId, new ConsoleSocket.Listener() {
            public void onOpen() {
                mc.execute(() -> {
                    // close may run between the callback and this queued task, so a closed session
                    // must not flip back to connected.
                    if (closed) return;
                    connected = true;
                    failures = 0;
                    uiVersion++;
                    // resubscribe after a reconnect
                    if (liveWanted) startLive();
                });
            }

            public void onEvent(JsonObject event) {
                mc.execute(() -> {
                    if (!closed) handle(event);
                });
            }

            public void onClose(int code, String reason, Throwable cause) {
                mc.execute(() -> {
                    connected = false;
                    uiVersion++;
                    // The UI still sees the disconnect after close, but no reconnect is scheduled.
                    if (closed) return;
                    failures++;
                    // Only the first failure with a cause writes a line, so repeated failed
                    // reconnects don't flood the scrollback.
                    if (cause != null && failures <= 1) {
                        panelLine(Companion.tr(S.d("")).getString(), ERROR_COLOR);
                    }
                    // close code 4404 waits a full minute; otherwise back off up to 30 seconds
                    long wait = code == 4404 ? 60_000 : Math.min(30_000L, 2000L * failures);
                    // Example: one failure waits 2000 ms, three wait 6000 ms, and fifteen or more
                    // hit the 30000 ms cap.
                    reconnectAt = System.currentTimeMillis() + wait;
                });
            }
        });
    }

    public void tick() {
        long now = System.currentTimeMillis();
        lastUsed = now;
        // The isOpen check keeps a second socket from opening while the old one is still up.
        if (!closed && socket != null && !connected && !socket.isOpen()
                && reconnectAt > 0 && now >= reconnectAt) {
            // Cleared before connecting, so each scheduled reconnect fires only once.
            reconnectAt = 0;
            connect();
        }
        // re-arm the live stream every 15 seconds
        if (connected && liveWanted && now - lastLiveStart > 15_000) startLive();
    }

    /** Idle age in ms. */
    public long idleMs() {
        return System.currentTimeMillis() - lastUsed;
    }

    public void close() {
        if (closed) return;
        // Unsubscribes from the live stream while the socket is still usable, before it is marked
        // closed.
        if (connected && liveWanted && socket != null) socket.live(false);
        closed = true;
        connected = false;
        if (socket != null) socket.close();
    }

    public ConsoleSocket socket() {
        return connected ? socket : null;
    }

    // --- live view ---

    public void setLive(boolean on) {
        // Ignores a repeat of the current value, so no redundant live messages are sent.
        if (liveWanted == on) return;
        liveWanted = on;
        // liveWanted is still recorded, and onOpen starts the stream once connected.
        if (!connected || socket == null) return; // re-armed once the socket opens
        if (on) startLive();
        else socket.live(false);
    }

    private void startLive() {
        lastLiveStart = System.currentTimeMillis();
        socket.live(true);
    }

    // --- inbound ---

    private void handle(JsonObject ev) {
        // str yields an empty string for a missing type, so events whose type matches no branch
        // are ignored.
        String type = str(ev, S.d(""));
        if (type.equals(S.d(""))) {
            addLine(AnsiLine.parse(str(ev, S.d(""))));
        } else if (type.equals(S.d(""))) {
            containerState = str(ev, S.d(""));
            uiVersion++;
        } else if (type.equals(S.d(""))) {
            botState = str(ev, S.d(""));
            // botDetail becomes null when the field is absent or JSON null.
            botDetail = ev.has(S.d("")) && !ev.get(S.d("")).isJsonNull()
                    ? ev.get(S.d("")).getAsString() : null;
            uiVersion++;
        } else if (type.equals(S.d(""))) {
            tabText = str(ev, S.d(""));
            // A fresh list is built; a missing or non-array field gives an empty match list.
            List<String> matches = new ArrayList<>();
            if (ev.has(S.d("")) && ev.get(S.d("")).isJsonArray()) {
                for (JsonElement e : ev.getAsJsonArray(S.d(""))) {
                    matches.add(e.getAsString());
                }
            }
            tabMatches = matches;
            tabVersion++;
        } else if (type.equals(S.d(""))) {
            // The whole event object is kept as the inventory.
            inventory = ev;
            uiVersion++;
        } else if (type.equals(S.d(""))) {
            window = ev.has(S.d("")) && ev.get(S.d("")).isJsonObject()
                    ? ev.getAsJsonObject(S.d("")) : null;
            uiVersion++;
        } else if (type.equals(S.d(""))) {
            dialog = ev.has(S.d("")) && ev.get(S.d("")).isJsonObject()
                    ? ev.getAsJsonObject(S.d("")) : null;
            uiVersion++;
        } else if (type.equals(S.d(""))) {
            String macroId = str(ev, S.d(""));
            String state = str(ev, S.d(""));
            macroStates.put(macroId, state);
            uiVersion++;
        } else if (type.equals(S.d(""))) {
            // Every part of a live frame is optional; a part the frame lacks keeps its previous
            // value.
            if (ev.has(S.d("")) && ev.get(S.d("")).isJsonObject()) {
                liveBot = ev.getAsJsonObject(S.d(""));
            }
            if (ev.has(S.d("")) && ev.get(S.d("")).isJsonArray()) {
                liveEnts = ev.getAsJsonArray(S.d(""));
                // follow entities between frames instead of snapping every frame
                entities.update(liveEnts, System.currentTimeMillis());
            }
            if (ev.has(S.d(""))) {
                JsonElement l = ev.get(S.d(""));
                // Example: an array of 12, 64 and -3 becomes a three-int array; anything shorter
                // or not an array sets it to null.
                liveLook = l.isJsonArray() && l.getAsJsonArray().size() >= 3
                        ? new int[]{l.getAsJsonArray().get(0).getAsInt(),
                        l.getAsJsonArray().get(1).getAsInt(),
                        l.getAsJsonArray().get(2).getAsInt()} : null;
            }
            if (ev.has(S.d(""))) {
                JsonElement d = ev.get(S.d(""));
                long now = System.currentTimeMillis();
                float v = d.isJsonPrimitive() ? d.getAsFloat() : -1f;
                // Example: 0.2 at 1000 ms, then 0.5 at 1200 ms, gives 0.3/200 = 0.0015 per ms; had
                // it arrived at 1020 ms, the span is floored to 50 and the rate is 0.006.
                if (v >= 0 && liveDig >= 0 && v > liveDig) {
                    // measured on the frame's own span, floored so a frame arriving early can't divide by ~0
                    liveDigRate = (v - liveDig) / Math.max(50L, now - liveDigAt);
                } else if (v < 0 || v < liveDig) liveDigRate = 0; // nothing being mined / reset
                // When the value equals the previous one, the earlier rate is kept.
                liveDig = v;
                liveDigAt = now;
            }
            // live deltas patch the world between snapshots
            if (ev.has(S.d("")) && ev.get(S.d("")).isJsonArray()) {
                for (JsonElement ch : ev.getAsJsonArray(S.d(""))) {
                    // Each change is an x, y, z triple plus a string; shorter or non-array entries
                    // are skipped.
                    if (ch.isJsonArray() && ch.getAsJsonArray().size() >= 4) {
                        JsonArray a = ch.getAsJsonArray();
                        world.set(a.get(0).getAsInt(), a.get(1).getAsInt(), a.get(2).getAsInt(),
                                a.get(3).getAsString());
                    }
                }
            }
            // refetch on a resync request or when drifting to the box edge
            boolean resync = ev.has(S.d(""))
                    && ev.get(S.d("")).isJsonPrimitive()
                    && ev.get(S.d("")).getAsBoolean();
            // The box-edge check only runs once a world is loaded and a bot position is known;
            // loadSnapshot applies its own rate limit.
            if (resync || (world.loaded() && liveBot != null && farFromBox())) loadSnapshot();
        } else if (type.equals(S.d(""))) {
            // When the field matches, Companion.refresh(null) is called.
            if (S.d("").equals(str(ev, S.d("")))) Companion.refresh(null);
        } else if (type.equals(S.d(""))) {
            panelLine(str(ev, S.d("")), ERROR_COLOR);
        }
    }

    public void addLine(AnsiLine line) {
        lines.add(line);
        // Example: when the list reaches 601 lines, the single oldest line is cleared.
        if (lines.size() > MAX_LINES) lines.subList(0, lines.size() - MAX_LINES).clear();
        lineVersion++;
    }

    public void panelLine(String text, int color) {
        addLine(AnsiLine.colored("[VelneLix] " + text, color));
    }

    public boolean inGame() {
        // Requires a live connection in addition to a matching botState.
        return connected && S.d("").equals(botState);
    }

    public boolean sendCommand(String text) {
        ConsoleSocket s = socket();
        if (s == null) return false;
        s.command(text);
        // Echoes the command into the scrollback only after it has been handed to the socket.
        addLine(AnsiLine.colored("> " + text, PANEL_COLOR));
        return true;
    }

    public void loadMacros() {
        if (Companion.client == null) return;
        final Minecraft mc = Minecraft.getInstance();
        Companion.client.botMacros(botId).whenComplete((list, err) -> mc.execute(() -> {
            if (err != null) {
                // Forbidden errors show a translated message; other errors use
                // Companion.errorText.
                macrosError = Companion.isForbidden(err) ? Companion.tr(S.d("")).getString() : Companion.errorText(err);
                macros = List.of();
            } else {
                macrosError = null;
                macros = list;
            }
            uiVersion++;
        }));
    }

    /** Forward-projected 0..1 mining break progress off the bot's telemetry stream, or -1 (none). */
    public float digProgress(long now) {
        if (liveDig < 0) return -1;
        // Projection stops after 1500 ms so a stalled stream can't run on; example: 0.5 plus
        // 0.0015 times 200 ms gives 0.8, and the result never exceeds 0.999.
        return Math.min(0.999f, liveDig + liveDigRate * Math.min(1500L, now - liveDigAt));
    }

    /** Within 8 blocks of the loaded box's edge — time to re-snapshot. */
    private boolean farFromBox() {
        try {
            // A missing or non-numeric coordinate throws, and the catch returns false, so no
            // snapshot is triggered.
            int bx = (int) Math.floor(liveBot.get(S.d("")).getAsDouble());
            int bz = (int) Math.floor(liveBot.get(S.d("")).getAsDouble());
            int margin = 8;
            // Example: with x0 = 100 and sx = 64, bx from 108 to 155 is inside; 156 triggers a
            // refetch.
            return bx < world.x0 + margin || bz < world.z0 + margin
                    || bx >= world.x0 + world.sx - margin || bz >= world.z0 + world.sz - margin;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Pull a full world snapshot, rate-limited to at most once every 3 seconds. */
    public void loadSnapshot() {
        long now = System.currentTimeMillis();
        // lastSnapshotAt is set when a request starts, so the 3-second gap counts from the
        // request, not from its completion.
        if (Companion.client == null || snapshotLoading || now - lastSnapshotAt < 3000) return;
        snapshotLoading = true;
        lastSnapshotAt = now;
        final Minecraft mc = Minecraft.getInstance();
        Companion.client.liveSnapshot(botId).whenComplete((snap, err) -> mc.execute(() -> {
            // Cleared on success and on failure alike, so a failed fetch doesn't block later ones.
            snapshotLoading = false;
            if (err != null) {
                panelLine(Companion.errorText(err), ERROR_COLOR);
                return;
            }
            // Stored even if world parsing below fails.
            snapshot = snap;
            // parse errors stay local so one bad response doesn't kill the live panel
            if (snap.has(S.d("")) && snap.get(S.d("")).isJsonObject()) {
                try {
                    world.load(snap.getAsJsonObject(S.d("")));
                } catch (RuntimeException e) {
                    panelLine(e.toString(), ERROR_COLOR);
                }
            }
            // the snapshot carries the bot block too, used until the first live frame arrives
            if (snap.has(S.d("")) && snap.get(S.d("")).isJsonObject() && liveBot == null) {
                // Only fills liveBot when no live frame has set it yet.
                liveBot = snap.getAsJsonObject(S.d("")).deepCopy();
            }
        }));
    }

    static String str(JsonObject o, String k) {
        // Returns an empty string for an absent, null or non-primitive value, never null.
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
    }
}
