/*
 * Stand-in of the bot-hosting service that the SDK (api) talks to; the real service drives
 * other machines and can't be had here. One Javalin app serves the REST calls, the device sign-in
 * and the console/takeover WebSockets on one loopback port, from in-memory state seeded by
 * seed.json. Start: java ... StubServer <port>; tests build it with their own rate-limit numbers.
 */
package com.velnelix.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.javalin.Javalin;
import io.javalin.http.Context;
import io.javalin.websocket.WsConfig;
import io.javalin.websocket.WsContext;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class StubServer implements AutoCloseable {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RNG = new SecureRandom();
    private static final int GROUND = 64, WINDOW_SIZE = 27;

    /** Device sign-in timing (seconds) and the delay between power steps; tests may change them. */
    public volatile int deviceInterval = 5, deviceExpiresIn = 600;
    public volatile long stepMillis = 300;

    private final int rateLimit, rateWindowSeconds;
    private final Seed seed;
    private final Map<String, Account> keys = new ConcurrentHashMap<>();
    private final Map<String, Bot> bots = new LinkedHashMap<>();
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final Map<String, long[]> windows = new ConcurrentHashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-timer");
        t.setDaemon(true);
        return t;
    });
    private final Javalin app;
    private int keyCount;

    public static void main(String[] args) {
        StubServer s = new StubServer(120, 60).start(Integer.parseInt(args[0]));
        System.out.println("Bot-hosting stand-in at " + s.baseUrl() + " (Ctrl+C stops it)");
    }

    /** At most {@code rateLimit} REST calls per key in each window of {@code rateWindowSeconds}. */
    public StubServer(int rateLimit, int rateWindowSeconds) {
        this.rateLimit = rateLimit;
        this.rateWindowSeconds = rateWindowSeconds;
        try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(r, Seed.class);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        for (Account a : seed.accounts) keys.put(a.apiKey, a);
        for (Bot b : seed.bots) bots.put(b.id, b);
        app = Javalin.create(cfg -> {
            cfg.startup.showJavalinBanner = false;
            cfg.routes.exception(ApiError.class, (e, ctx) -> {
                if (e.retryAfter > 0) ctx.header("Retry-After", String.valueOf(e.retryAfter));
                JsonObject o = new JsonObject();
                o.addProperty("error", e.getMessage());
                o.addProperty("code", e.code);
                json(ctx.status(e.status), o);
            });
            cfg.routes.get("/me", this::me);
            cfg.routes.get("/bots", ctx -> {
                Account a = auth(ctx);
                JsonArray out = new JsonArray();
                synchronized (this) { for (Bot b : owned(a)) out.add(b.view()); }
                json(ctx, out);
            });
            cfg.routes.get("/bots/states", ctx -> {
                Account a = auth(ctx);
                String node = ctx.queryParam("nodeId");
                if (node == null || node.isBlank()) throw new ApiError(400, "bad_request", "nodeId is required");
                Map<String, String> out = new LinkedHashMap<>();
                synchronized (this) { for (Bot b : owned(a)) if (node.equals(b.nodeId)) out.put(b.id, b.state); }
                json(ctx, out);
            });
            cfg.routes.post("/bots/{id}/power", ctx -> {
                Bot b = bot(ctx);
                power(b, str(body(ctx), "action"));
                json(ctx.status(202), Map.of("state", b.state));
            });
            cfg.routes.post("/bots/{id}/command", ctx -> {
                Bot b = bot(ctx);
                command(b, str(body(ctx), "command"));
                ctx.status(204);
            });
            cfg.routes.get("/bots/{id}/logs", ctx -> {
                Bot b = bot(ctx);
                int tail;
                try {
                    tail = Integer.parseInt(String.valueOf(ctx.queryParam("tail")));
                } catch (NumberFormatException e) {
                    throw new ApiError(400, "bad_request", "tail must be a number");
                }
                synchronized (this) {
                    List<String> log = b.log;
                    ctx.contentType("text/plain; charset=utf-8")
                            .result(String.join("\n", log.subList(Math.max(0, log.size() - Math.max(0, tail)), log.size())));
                }
            });
            cfg.routes.get("/bots/{id}/message-blocks", ctx -> json(ctx, bot(ctx).macros));
            cfg.routes.post("/bots/{id}/live-snapshot", ctx -> {
                Bot b = bot(ctx);
                synchronized (this) { json(ctx, snapshot(b)); }
            });
            cfg.routes.post("/mod-auth/device", this::device);
            cfg.routes.post("/mod-auth/token", this::token);
            cfg.routes.get("/mod-auth/verify", ctx -> {
                String code = ctx.queryParam("code");
                ctx.html("<h1>Sign in a device</h1><form method=post>"
                        + "<p>Code <input name=code value=\"" + (code != null && code.matches("[A-Z0-9-]{1,16}") ? code : "")
                        + "\"></p><p>Username <input name=user></p>"
                        + "<button name=decision value=approve>Approve</button> "
                        + "<button name=decision value=deny>Deny</button></form>");
            });
            cfg.routes.post("/mod-auth/verify", ctx -> {
                boolean ok = decide(ctx.formParam("code"), ctx.formParam("user"), "approve".equals(ctx.formParam("decision")));
                ctx.status(ok ? 200 : 400).html(ok ? "<p>Done: " + ("approve".equals(ctx.formParam("decision"))
                        ? "approved" : "denied") + ".</p>" : "<p>Unknown or expired code, or unknown user.</p>");
            });
            cfg.routes.ws("/bots/{id}/console", ws -> sockets(ws, c -> {
                Bot b = wsBot(c);
                if (b == null) return;
                b.consoles.add(c);
                send(c, event("state", "state", b.state));
                if (b.window != null) send(c, window(b));
            }));
            cfg.routes.ws("/bots/{id}/takeover", ws -> {
                ws.onConnect(c -> {
                    Bot b = wsBot(c);
                    if (b == null || "running".equals(b.state)) return;
                    send(c, event("error", "message", "bot is not running"));
                    c.closeSession(4409, "bot is not running");
                });
                ws.onBinaryMessage(c -> {
                    ByteBuffer d = c.data(), copy = ByteBuffer.allocate(d.remaining()).put(d).flip();
                    c.send(copy);
                });
            });
        });
        timer.scheduleAtFixedRate(this::tick, 100, 100, TimeUnit.MILLISECONDS);
    }

    public StubServer start(int port) {
        app.start("127.0.0.1", port);
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + app.port();
    }

    @Override
    public void close() {
        app.stop();
        timer.shutdownNow();
    }

    /** Companion modules the account is entitled to; a licence server here always answers none. */
    protected List<String> companionModules(String accountId) {
        return List.of();
    }

    /** The user's step at the verification page: approve or deny a user code as that user. */
    public boolean decide(String userCode, String username, boolean approve) {
        Account a = seed.accounts.stream().filter(x -> x.username.equals(username)).findFirst().orElse(null);
        for (Device d : devices.values()) {
            synchronized (d) {
                if (!d.userCode.equalsIgnoreCase(String.valueOf(userCode).trim()) || expired(d) || a == null) continue;
                if (approve) d.account = a; else d.denied = true;
                return true;
            }
        }
        return false;
    }

    // ── REST ──

    private void me(Context ctx) {
        Account a = auth(ctx);
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("username", a.username);
        o.addProperty("email", a.email);
        String lang = ctx.header("Accept-Language");
        o.addProperty("language", lang != null ? lang : a.language);
        synchronized (this) {
            List<Bot> own = owned(a);
            o.addProperty("botCount", own.size());
            o.addProperty("running", own.stream().filter(b -> "running".equals(b.state)).count());
        }
        o.addProperty("maxBots", a.maxBots);
        JsonObject features = new JsonObject();
        features.add("companionModules", GSON.toJsonTree(companionModules(a.id)));
        o.add("features", features);
        json(ctx, o);
    }

    private Account auth(Context ctx) {
        String h = ctx.header("Authorization");
        Account a = account(h);
        if (a == null) throw new ApiError(401, "unauthorized", "invalid or missing API key");
        long now = System.currentTimeMillis(), window = rateWindowSeconds * 1000L;
        long[] w = windows.compute(h, (k, v) -> v == null || now - v[0] >= window ? new long[]{now, 1} : new long[]{v[0], v[1] + 1});
        if (w[1] > rateLimit) {
            ApiError e = new ApiError(429, "rate_limited", "too many requests");
            e.retryAfter = Math.max(1, (w[0] + window - now + 999) / 1000);
            throw e;
        }
        return a;
    }

    private Account account(String authorization) {
        return authorization != null && authorization.startsWith("Bearer ") ? keys.get(authorization.substring(7)) : null;
    }

    private Bot bot(Context ctx) {
        Account a = auth(ctx);
        Bot b;
        synchronized (this) { b = bots.get(ctx.pathParam("id")); }
        if (b == null || !b.owner.equals(a.id)) throw new ApiError(404, "not_found", "bot not found");
        return b;
    }

    private List<Bot> owned(Account a) {
        return bots.values().stream().filter(b -> b.owner.equals(a.id)).toList();
    }

    private synchronized void power(Bot b, String action) {
        List<String> steps = switch (String.valueOf(action)) {
            case "start" -> List.of("starting", "running");
            case "stop" -> List.of("stopping", "stopped");
            case "restart" -> List.of("stopping", "stopped", "starting", "running");
            default -> throw new ApiError(400, "bad_action", "unknown power action: " + action);
        };
        int run = ++b.powerRun;
        setState(b, steps.get(0));
        for (int i = 1; i < steps.size(); i++) {
            String s = steps.get(i);
            timer.schedule(() -> {
                synchronized (this) { if (b.powerRun == run) setState(b, s); }
            }, i * stepMillis, TimeUnit.MILLISECONDS);
        }
    }

    private void setState(Bot b, String s) {
        b.state = s;
        b.statePending = s.equals("starting") || s.equals("stopping");
        b.consoles.forEach(c -> send(c, event("state", "state", s)));
    }

    private synchronized void command(Bot b, String text) {
        if (text == null || text.isBlank()) throw new ApiError(400, "bad_request", "command is required");
        log(b, "> " + text);
    }

    private void log(Bot b, String line) {
        b.log.add(line);
        if (b.log.size() > 1000) b.log.remove(0);
        b.consoles.forEach(c -> send(c, event("console", "line", line)));
    }

    /** The bot and the cube around it, run-length coded as [count, paletteIndex, ...], x fastest, then z, then y. */
    private JsonObject snapshot(Bot b) {
        int r = 16, n = 2 * r + 1, ox = (int) Math.floor(b.x) - r, oy = (int) Math.floor(b.y) - r, oz = (int) Math.floor(b.z) - r;
        List<String> palette = new ArrayList<>();
        JsonArray runs = new JsonArray();
        int count = 0, last = -1;
        for (int y = oy; y < oy + n; y++)
            for (int z = oz; z < oz + n; z++)
                for (int x = ox; x < ox + n; x++) {
                    String name = y < GROUND - 3 ? "stone" : y < GROUND ? "dirt" : y == GROUND ? "grass_block" : "air";
                    if (!palette.contains(name)) palette.add(name);
                    int i = palette.indexOf(name);
                    if (i != last && count > 0) {
                        runs.add(count);
                        runs.add(last);
                        count = 0;
                    }
                    last = i;
                    count++;
                }
        runs.add(count);
        runs.add(last);
        JsonObject world = new JsonObject(), o = new JsonObject();
        world.addProperty("x", ox);
        world.addProperty("y", oy);
        world.addProperty("z", oz);
        world.addProperty("sizeX", n);
        world.addProperty("sizeY", n);
        world.addProperty("sizeZ", n);
        world.add("palette", GSON.toJsonTree(palette));
        world.add("runs", runs);
        o.add("bot", position(b));
        o.add("world", world);
        return o;
    }

    private static JsonObject position(Bot b) {
        JsonObject o = new JsonObject();
        o.addProperty("x", b.x);
        o.addProperty("y", b.y);
        o.addProperty("z", b.z);
        o.addProperty("yaw", b.yaw);
        o.addProperty("pitch", b.pitch);
        o.addProperty("slot", b.slot);
        o.addProperty("state", b.state);
        return o;
    }

    // ── Device sign-in ──

    private void device(Context ctx) {
        JsonObject body = body(ctx);
        String modId = str(body, "modId");
        if (modId == null || modId.isBlank()) throw new ApiError(400, "bad_request", "modId is required");
        Device d = new Device();
        d.deviceCode = UUID.randomUUID().toString();
        d.userCode = code(4) + "-" + code(4);
        d.modId = modId;
        d.scopes = body.has("scopes") ? GSON.fromJson(body.get("scopes"), String[].class) : new String[0];
        d.created = System.currentTimeMillis();
        d.expiresIn = deviceExpiresIn;
        d.interval = deviceInterval;
        devices.put(d.deviceCode, d);
        String uri = "http://" + ctx.host() + "/mod-auth/verify";
        JsonObject o = new JsonObject();
        o.addProperty("deviceCode", d.deviceCode);
        o.addProperty("userCode", d.userCode);
        o.addProperty("verificationUri", uri);
        o.addProperty("verificationUriComplete", uri + "?code=" + d.userCode);
        o.addProperty("expiresIn", d.expiresIn);
        o.addProperty("interval", d.interval);
        json(ctx, o);
    }

    private void token(Context ctx) {
        Device d = devices.get(String.valueOf(str(body(ctx), "deviceCode")));
        if (d == null) throw new ApiError(400, "invalid_grant", "invalid_grant");
        long now = System.currentTimeMillis();
        synchronized (d) {
            if (expired(d) || d.denied) {
                devices.remove(d.deviceCode);
                String code = d.denied ? "access_denied" : "expired_token";
                throw new ApiError(400, code, code);
            }
            if (d.account == null) {
                boolean fast = d.lastPoll > 0 && now - d.lastPoll < d.interval * 1000L;
                d.lastPoll = now;
                String code = fast ? "slow_down" : "authorization_pending";
                throw new ApiError(400, code, code);
            }
            devices.remove(d.deviceCode);
        }
        String key = "vk_" + UUID.randomUUID().toString().replace("-", "");
        keys.put(key, d.account);
        JsonObject o = new JsonObject();
        o.addProperty("apiKey", key);
        synchronized (this) { o.addProperty("keyId", "key-" + ++keyCount); }
        o.add("scopes", GSON.toJsonTree(d.scopes));
        synchronized (this) { o.add("botIds", GSON.toJsonTree(owned(d.account).stream().map(b -> b.id).toList())); }
        JsonObject mod = new JsonObject();
        mod.addProperty("slug", d.modId);
        mod.addProperty("name", d.modId);
        o.add("mod", mod);
        json(ctx, o);
    }

    private static boolean expired(Device d) {
        return System.currentTimeMillis() - d.created >= d.expiresIn * 1000L;
    }

    private static String code(int n) {
        String abc = "BCDFGHJKLMNPQRSTVWXZ";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(abc.charAt(RNG.nextInt(abc.length())));
        return sb.toString();
    }

    // ── Console socket ──

    private void sockets(WsConfig ws, Consumer<WsContext> onConnect) {
        ws.onConnect(onConnect::accept);
        ws.onMessage(c -> {
            Bot b;
            synchronized (this) { b = bots.get(c.pathParam("id")); }
            try {
                console(b, c, JsonParser.parseString(c.message()).getAsJsonObject());
            } catch (RuntimeException e) {
                send(c, event("error", "message", e instanceof ApiError ? e.getMessage() : "bad message"));
            }
        });
        ws.onClose(c -> {
            synchronized (this) {
                Bot b = bots.get(c.pathParam("id"));
                if (b != null) { b.consoles.remove(c); b.live.remove(c); }
            }
        });
    }

    private Bot wsBot(WsContext c) {
        Account a = account(c.header("Authorization"));
        Bot b;
        synchronized (this) { b = bots.get(c.pathParam("id")); }
        if (a == null) c.closeSession(4401, "unauthorized");
        else if (b == null || !b.owner.equals(a.id)) c.closeSession(4404, "bot not found");
        else return b;
        return null;
    }

    private synchronized void console(Bot b, WsContext c, JsonObject m) {
        switch (String.valueOf(str(m, "type"))) {
            case "command" -> command(b, str(m, "command"));
            case "power" -> power(b, str(m, "action"));
            case "tab" -> send(c, tab(str(m, "text")));
            case "inventory" -> send(c, inventory(b));
            case "inventoryAction" -> {
                click(b, b.inventory, 5, 45, m.getAsJsonObject("action"));
                send(c, inventory(b));
            }
            case "windowAction" -> {
                click(b, b.window, 0, WINDOW_SIZE - 1, m.getAsJsonObject("action"));
                send(c, window(b));
            }
            case "macro" -> macro(b, str(m, "id"), "run".equals(str(m, "action")));
            case "live" -> {
                boolean on = "start".equals(str(m, "action"));
                if (on) b.live.add(c); else b.live.remove(c);
                JsonObject e = event("live", null, null);
                e.addProperty("running", on);
                send(c, e);
            }
            case "input" -> {
                b.keys = GSON.fromJson(m.get("keys"), Keys.class);
                if (m.has("yaw")) b.yaw = m.get("yaw").getAsFloat();
                if (m.has("pitch")) b.pitch = m.get("pitch").getAsFloat();
                if (m.has("slot")) b.slot = m.get("slot").getAsInt();
                if (m.has("click")) b.click = m.get("click").getAsString();
            }
            default -> throw new ApiError(400, "bad_request", "unknown message type");
        }
    }

    private JsonObject tab(String text) {
        if (text == null) throw new ApiError(400, "bad_request", "text is required");
        int cut = text.lastIndexOf(' ') + 1;
        boolean first = cut == 0, slash = first && text.startsWith("/");
        String word = text.substring(slash ? 1 : cut).toLowerCase();
        JsonArray matches = new JsonArray();
        for (String s : first ? seed.commands : seed.players)
            if (s.toLowerCase().startsWith(word)) matches.add((slash ? "/" : "") + s);
        JsonObject e = event("tab", "text", text);
        e.add("matches", matches);
        return e;
    }

    /** Player inventory slots: armour 5–8, main 9–35, hotbar 36–44, off hand 45; a window's slots from 0. */
    private static void click(Bot b, Map<Integer, Stack> slots, int first, int last, JsonObject action) {
        int slot = action.get("slot").getAsInt(), button = action.get("button").getAsInt();
        if (slot < first || slot > last || button < 0 || button > 1) throw new ApiError(400, "bad_action", "bad slot or button");
        Stack s = slots.get(slot), cur = b.cursor;
        if (cur != null && s != null && cur.item.equals(s.item)) {
            int moved = Math.min(button == 0 ? cur.count : 1, 64 - s.count);
            s.count += moved;
            cur.count -= moved;
            if (cur.count == 0) b.cursor = null;
        } else if (button == 0 || cur == null && s == null) {
            if (cur == null) slots.remove(slot); else slots.put(slot, cur);
            b.cursor = s;
        } else if (cur == null) {
            b.cursor = new Stack(s.item, (s.count + 1) / 2);
            s.count -= b.cursor.count;
            if (s.count == 0) slots.remove(slot);
        } else if (s == null) {
            slots.put(slot, new Stack(cur.item, 1));
            if (--cur.count == 0) b.cursor = null;
        }
    }

    /** The inventory event: its items, the selected hotbar slot as a slot number, and the cursor. */
    private static JsonObject inventory(Bot b) {
        JsonObject e = event("inventory", null, null);
        e.add("slots", items(b.inventory));
        e.addProperty("selected", 36 + b.slot);
        e.add("cursor", GSON.toJsonTree(b.cursor));
        return e;
    }

    /** The window event: the open window (its items and size) as an object nested in the event. */
    private static JsonObject window(Bot b) {
        JsonObject e = event("window", null, null), w = new JsonObject();
        w.add("slots", items(b.window));
        w.addProperty("size", WINDOW_SIZE);
        e.add("window", w);
        e.add("cursor", GSON.toJsonTree(b.cursor));
        return e;
    }

    private static JsonArray items(Map<Integer, Stack> slots) {
        JsonArray a = new JsonArray();
        slots.forEach((slot, s) -> {
            JsonObject o = GSON.toJsonTree(s).getAsJsonObject();
            o.addProperty("slot", slot);
            a.add(o);
        });
        return a;
    }

    private void macro(Bot b, String id, boolean run) {
        Macro m = b.macros.stream().filter(x -> x.id.equals(id)).findFirst()
                .orElseThrow(() -> new ApiError(404, "not_found", "unknown macro"));
        if (run) b.runningMacros.add(id); else b.runningMacros.remove(id);
        macroEvent(b, id, run);
        for (int i = 0; run && i < m.messages.size(); i++) {
            String msg = m.messages.get(i);
            boolean last = i == m.messages.size() - 1;
            timer.schedule(() -> {
                synchronized (this) {
                    if (!b.runningMacros.contains(id)) return;
                    log(b, "> " + msg);
                    if (last && b.runningMacros.remove(id)) macroEvent(b, id, false);
                }
            }, (i + 1) * stepMillis, TimeUnit.MILLISECONDS);
        }
    }

    private void macroEvent(Bot b, String id, boolean running) {
        JsonObject e = event("macro", "id", id);
        e.addProperty("running", running);
        b.consoles.forEach(c -> send(c, e));
    }

    /** Every 100 ms: a running bot with live viewers moves as its held keys say, and each viewer gets a frame. */
    private synchronized void tick() {
        for (Bot b : bots.values()) {
            if (b.live.isEmpty()) continue;
            Keys k = b.keys;
            if (k != null && "running".equals(b.state)) {
                double speed = k.sprint ? 0.28 : k.sneak ? 0.07 : 0.22, yaw = Math.toRadians(b.yaw);
                int fw = (k.forward ? 1 : 0) - (k.back ? 1 : 0), st = (k.left ? 1 : 0) - (k.right ? 1 : 0);
                b.x += (-Math.sin(yaw) * fw + Math.cos(yaw) * st) * speed;
                b.z += (Math.cos(yaw) * fw + Math.sin(yaw) * st) * speed;
                b.y = GROUND + (k.jump ? 2 : 1);
            }
            JsonObject f = event("frame", null, null);
            f.add("bot", position(b));
            if (b.click != null) f.addProperty("click", b.click);
            b.click = null;
            b.live.forEach(c -> send(c, f));
        }
    }

    // ── helpers ──

    private static void send(WsContext c, JsonObject e) {
        try {
            c.send(e.toString());
        } catch (RuntimeException ignored) {
            // the socket went away meanwhile
        }
    }

    private static JsonObject event(String type, String key, String value) {
        JsonObject e = new JsonObject();
        e.addProperty("type", type);
        if (key != null) e.addProperty(key, value);
        return e;
    }

    private static JsonObject body(Context ctx) {
        try {
            return JsonParser.parseString(ctx.body()).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, "bad_request", "body must be a JSON object");
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static void json(Context ctx, Object body) {
        ctx.contentType("application/json").result(GSON.toJson(body));
    }

    static final class ApiError extends RuntimeException {
        final int status;
        final String code;
        long retryAfter;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static final class Seed {
        List<String> commands, players;
        List<Account> accounts;
        List<Bot> bots;
    }

    static final class Account {
        String id, username, email, language, apiKey;
        int maxBots;
    }

    static final class Stack {
        String item;
        int count;

        Stack(String item, int count) {
            this.item = item;
            this.count = count;
        }
    }

    static final class Macro {
        String id, name, description, folder;
        boolean enabled;
        List<String> messages;
    }

    static final class Keys {
        boolean forward, back, left, right, jump, sneak, sprint, attack, use;
    }

    static final class Bot {
        String id, owner, name, serverHost, mcVersion, engine, username, nodeId, nodeName, state;
        int serverPort;
        double x, y, z;
        List<String> log;
        Map<Integer, Stack> inventory, window;
        List<Macro> macros;
        transient boolean statePending;
        transient float yaw, pitch;
        transient int slot, powerRun;
        transient String click;
        transient Keys keys;
        transient Stack cursor;
        transient Set<String> runningMacros = new HashSet<>();
        transient Set<WsContext> consoles = ConcurrentHashMap.newKeySet(), live = ConcurrentHashMap.newKeySet();

        JsonObject view() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", name);
            o.addProperty("serverHost", serverHost);
            o.addProperty("serverPort", serverPort);
            o.addProperty("mcVersion", mcVersion);
            o.addProperty("engine", engine);
            o.addProperty("username", username);
            o.addProperty("nodeId", nodeId);
            o.addProperty("nodeName", nodeName);
            o.addProperty("state", state);
            o.addProperty("statePending", statePending);
            return o;
        }
    }

    static final class Device {
        String deviceCode, userCode, modId;
        String[] scopes;
        long created, lastPoll;
        int expiresIn, interval;
        Account account;
        boolean denied;
    }
}
