package com.velnelix.companion;

import com.velnelix.api.AfkBotApiException;
import com.velnelix.api.AfkBotClient;
import com.velnelix.api.Bot;
import com.velnelix.companion.console.ConsoleSession;
import com.velnelix.companion.rt.S;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared client state for the companion mod: the API client, a polled bot list and the
 * config. Network results come back on the Minecraft client thread via {@code mc.execute}.
 */
public final class Companion {

    public static final String MOD_ID = "velnelix-companion";
    public static final Logger LOG = LoggerFactory.getLogger(S.d(""));

    /** Translation key for this mod. */
    public static String key(String path) { return MOD_ID + "." + path; }

    /** A translatable component in the companion's namespace. */
    public static Component tr(String path, Object... args) {
        return Component.translatable(key(path), args);
    }

    public static CompanionConfig config = new CompanionConfig();
    /** null until a key is linked. */
    public static AfkBotClient client;
    /** The latest bot list from the panel; empty until the first successful refresh. */
    public static List<Bot> bots = new ArrayList<>();
    public static boolean loaded;
    public static String lastError;

    /** Remembered running-state per bot, to notice a bot going down between polls. */
    private static final Map<String, Boolean> wasRunning = new HashMap<>();

    private static boolean polling;

    /** Set while a join waits for the takeover check. */
    private static volatile boolean joinPending;

    private Companion() {}

    /** True once an API key exists. */
    public static boolean linked() {
        return client != null;
    }

    /** (Re)build {@link #client} from the current credentials; null when unlinked. */
    public static void reloadClient() {
        CompanionConfig.Credentials c = CompanionConfig.loadCredentials();
        client = c == null ? null
            : new AfkBotClient(c.apiBase != null ? c.apiBase : config.apiBase, c.apiKey);
        if (client == null) {
            if (console != null) { console.close(); console = null; }
            bots = new ArrayList<>();
            wasRunning.clear();
            loaded = false;
        }
        Entitlements.reset();
    }

    /** The live console, or null. */
    public static ConsoleSession console;

    /** The console session for a bot, reusing one already attached to that bot. */
    public static ConsoleSession consoleFor(String botId) {
        if (botId == null || client == null) return null;
        if (console != null && console.botId.equals(botId)) return console;
        if (console != null) console.close();
        console = new ConsoleSession(botId);
        return console;
    }

    /** Close the console when unlinked or after ten seconds without use. */
    public static void tickConsole() {
        if (console == null) return;
        if (client == null || console.idleMs() > 10_000) {
            console.close();
            console = null;
        }
    }

    /** True when the failure chain contains an API error with status 403. */
    public static boolean isForbidden(Throwable t) {
        Throwable c = t;
        while (c != null && !(c instanceof AfkBotApiException)) c = c.getCause();
        return c instanceof AfkBotApiException e && e.status() == 403;
    }

    /** Unwrap a CompletableFuture failure down to a readable message. */
    public static String errorText(Throwable t) {
        Throwable c = t;
        while (c.getCause() != null && !(c instanceof AfkBotApiException)) c = c.getCause();
        return c.getMessage() == null ? c.getClass().getSimpleName() : c.getMessage();
    }

    /** Follow the game language for API requests. */
    public static void syncLanguage(Minecraft mc) {
        if (mc != null && mc.getLanguageManager() != null) {
            String code = mc.getLanguageManager().getSelected();
            AfkBotClient.setLanguage(
                code != null && code.toLowerCase(Locale.ROOT).startsWith(S.d("")) ? S.d("") : S.d(""));
        }
    }

    /** Poll /bots on the Minecraft client thread; spam-safe while a poll is in flight. */
    public static void refresh(Consumer<Throwable> done) {
        if (client == null || polling) return;
        polling = true;
        Minecraft mc = Minecraft.getInstance();
        syncLanguage(mc);
        client.listBots().whenComplete((list, err) -> mc.execute(() -> {
            polling = false;
            if (err != null) {
                lastError = errorText(err);
                Throwable c = err.getCause();
                if (c instanceof AfkBotApiException e && e.status() == 401) {
                    // the stored key no longer works: unlink
                    CompanionConfig.deleteCredentials();
                    reloadClient();
                }
            } else {
                lastError = null;
                detectOffline(list, mc);
                bots = list;
                loaded = true;
            }
            if (done != null) done.accept(err);
        }));
    }

    /** Toast when a tracked bot was running and is no longer. */
    private static void detectOffline(List<Bot> list, Minecraft mc) {
        for (Bot b : list) {
            if (b.statePending) continue;
            boolean running = b.isRunning();
            Boolean before = wasRunning.put(b.id, running);
            if (Boolean.TRUE.equals(before) && !running) {
                SystemToast.add(mc.gui.toastManager(), SystemToast.SystemToastId.PERIODIC_NOTIFICATION,
                    tr(S.d("")),
                    tr(S.d(""), b.name));
            }
        }
    }

    public static int runningCount() {
        int n = 0;
        for (Bot b : bots) if (b.isRunning()) n++;
        return n;
    }

    public static Bot botById(String id) {
        for (Bot b : bots) if (b.id.equals(id)) return b;
        return null;
    }

    /**
     * Canonical form of a typed server address: host:port, lowercased, the default port when
     * omitted. Used to match Minecraft's current server against the server mappings.
     */
    public static String normalizeAddress(String raw, int defaultPort) {
        String a = raw.trim().toLowerCase(Locale.ROOT);
        int port = defaultPort;
        int i = a.lastIndexOf(':');
        if (i > 0 && a.indexOf(':') == i) {
            try {
                port = Integer.parseInt(a.substring(i + 1));
                a = a.substring(0, i);
            } catch (NumberFormatException ignored) {
            }
        }
        return a + ":" + port;
    }

    public static String normalizeAddress(String raw) {
        return normalizeAddress(raw, 25565);
    }

    /**
     * A config mapping for this address, if a takeover should divert it: an exact mapping
     * wins, otherwise the first bot whose configured server matches this address and is led
     * by the local Minecraft account.
     */
    public static CompanionConfig.Mapping mappingFor(String address) {
        return mappingFor(address, bots);
    }

    /**
     * {@link #mappingFor} against an explicit list, so the caller can use the freshest one
     * it has in hand.
     */
    public static CompanionConfig.Mapping mappingFor(String address, List<Bot> list) {
        if (!config.takeover || client == null || address == null) return null;
        String want = normalizeAddress(address);
        // config mappings first
        for (CompanionConfig.Mapping m : config.mappings) {
            if (m.botId == null || m.botId.isBlank()) continue; // row without a bot
            if (normalizeAddress(m.address).equals(want)) return m;
        }
        // otherwise the panel bot configured for this server, driven by the local account
        String me = Minecraft.getInstance().getUser().getName();
        for (Bot b : list) {
            if (b.serverHost == null || b.username == null) continue;
            if (!b.username.equalsIgnoreCase(me)) continue;
            if (sameServer(normalizeAddress(b.serverHost, b.serverPort > 0 ? b.serverPort : 25565), want)) {
                CompanionConfig.Mapping m = new CompanionConfig.Mapping();
                m.address = want;
                m.botId = b.id;
                m.botName = b.name == null ? "" : b.name;
                return m;
            }
        }
        return null;
    }

    /** True when two addresses point at the same server: equal, or the same base domain and port. */
    static boolean sameServer(String a, String b) {
        if (a.equals(b)) return true;
        int ia = a.lastIndexOf(':');
        int ib = b.lastIndexOf(':');
        if (ia < 0 || ib < 0 || !a.substring(ia).equals(b.substring(ib))) return false;
        String da = baseDomain(a.substring(0, ia));
        String db = baseDomain(b.substring(0, ib));
        return da != null && da.equals(db);
    }

    /** The last two labels of a host name; null for excluded hosts or a single label. */
    private static String baseDomain(String host) {
        if (host.matches(S.d(""))
            || host.contains(S.d("")))
            return null;
        String[] p = host.split(S.d(""));
        if (p.length < 2) return null;
        return p[p.length - 2] + "." + p[p.length - 1];
    }

    /** True when some bot is configured to run on this address. */
    public static boolean hasBotOn(String address) {
        String want = normalizeAddress(address);
        for (Bot b : bots) {
            if (b.serverHost != null && sameServer(normalizeAddress(b.serverHost,
                    b.serverPort > 0 ? b.serverPort : 25565), want)) return true;
        }
        return false;
    }

    /** True while a join waits for the takeover check. */
    public static boolean joinPending() {
        return joinPending;
    }

    /** What the checking screen currently shows. */
    private static volatile Component joinStatus = Component.empty();

    public static Component pendingJoinStatus() {
        return joinStatus;
    }

    /** Mark a join as waiting for the takeover check. */
    public static void startPendingJoin() {
        joinPending = true;
        joinStatus = tr(S.d(""));
    }

    /** Drop the waiting join. */
    public static void cancelPendingJoin() {
        joinPending = false;
    }

    /** Consume the flag; true if it was set. */
    public static boolean finishPendingJoin() {
        boolean ok = joinPending;
        joinPending = false;
        return ok;
    }

    /** Normalized server address to bot id, for each bot stopped so this player could join. */
    private static final Map<String, String> stoppedForYou = new HashMap<>();

    /**
     * Stop the bot running on this server so the player takes its slot, then run
     * {@code join}; any failure or a panel with no such bot just runs {@code join}.
     */
    public static void beforeJoin(String address, Runnable join) {
        Minecraft mc = Minecraft.getInstance();
        // bound the lookup so a slow panel cannot hold the join forever
        client.listBots().orTimeout(5, TimeUnit.SECONDS).whenComplete((list, err) -> mc.execute(() -> {
            if (err != null || list == null) {
                join.run(); // can't verify: don't divert blind
                return;
            }
            bots = list;
            CompanionConfig.Mapping m = mappingFor(address, list);
            Bot bot = m == null ? null : list.stream()
                .filter(b -> b.id.equals(m.botId)).findFirst().orElse(null);
            if (bot == null) { join.run(); return; }
            String label = m.botName.isBlank() ? m.botId : m.botName;
            client.botStates(bot.nodeId == null ? "" : bot.nodeId).whenComplete((states, stateError) -> mc.execute(() -> {
                String st = states == null ? bot.state : states.getOrDefault(bot.id, bot.state);
                boolean running = S.d("").equals(st) || S.d("").equals(st);
                if (!running) { join.run(); return; }
                joinStatus = tr(S.d(""), label);
                client.power(bot.id, AfkBotClient.PowerAction.STOP).whenComplete((ok, stopErr) -> {
                    if (stopErr != null) {
                        mc.execute(() -> {
                            SystemToast.add(mc.gui.toastManager(), SystemToast.SystemToastId.PERIODIC_NOTIFICATION,
                                tr(S.d("")),
                                tr(S.d(""), errorText(stopErr)));
                            join.run();
                        });
                        return;
                    }
                    // wait until the bot has actually left, then join
                    waitOffline(bot, 15, () -> mc.execute(() -> {
                        if (!joinPending) {
                            // aborted while checking: restart but don't join
                            client.power(bot.id, AfkBotClient.PowerAction.START)
                                .whenComplete((r, e) -> mc.execute(() -> refresh(null)));
                            return;
                        }
                        stoppedForYou.put(normalizeAddress(address), bot.id);
                        SystemToast.add(mc.gui.toastManager(), SystemToast.SystemToastId.PERIODIC_NOTIFICATION,
                            tr(S.d("")),
                            tr(S.d(""), label));
                        refresh(null);
                        join.run();
                    }));
                });
            }));
        }));
    }

    /** Poll once a second until the bot's state leaves the watched states or tries run out, then run next. */
    private static void waitOffline(Bot bot, int tries, Runnable next) {
        CompletableFuture.runAsync(() -> {
            for (int i = 0; i < tries; i++) {
                try {
                    Thread.sleep(1000);
                    Map<String, String> s = client.botStates(
                        bot.nodeId == null ? "" : bot.nodeId).get();
                    String st = s.get(bot.id);
                    if (st == null || !st.equals(S.d(""))
                        && !st.equals(S.d("")) && !st.equals(S.d(""))) break;
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                } catch (Exception ignored) {
                }
            }
            try { Thread.sleep(1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            next.run();
        });
    }

    /** Flag to bypass the takeover. */
    private static boolean takeoverBypass;

    public static boolean takeoverBypass() {
        return takeoverBypass;
    }

    public static void setTakeoverBypass(boolean v) {
        takeoverBypass = v;
    }

    /** The name of the bot that would be started after leaving this server (no consuming). */
    public static String botAfterLeaving(String address) {
        if (client == null || address == null) return null;
        String want = normalizeAddress(address);
        String botId = stoppedForYou.get(want);
        // config mappings answer when nothing was stopped in this session
        if (botId == null && config.takeover) {
            for (CompanionConfig.Mapping mapping : config.mappings) {
                if (mapping.botId != null && !mapping.botId.isBlank()
                        && normalizeAddress(mapping.address).equals(want)) botId = mapping.botId;
            }
        }
        if (botId == null) return null;
        Bot b = botById(botId);
        return b != null && b.name != null && !b.name.isBlank() ? b.name : botId;
    }

    /** The player left a server: bring back the bot that was stopped for them. */
    public static void onLeftServer(String address) {
        if (client == null || address == null) return;
        // the bot remembered for this session wins over a config mapping
        String botId = stoppedForYou.remove(normalizeAddress(address));
        CompanionConfig.Mapping m;
        if (botId != null) {
            m = new CompanionConfig.Mapping();
            m.botId = botId;
            Bot knownBot = botById(botId);
            m.botName = knownBot != null && knownBot.name != null ? knownBot.name : "";
        } else {
            // no memory: fall back to a config mapping, never to the panel's local-account match
            m = null;
            if (config.takeover) {
                String want = normalizeAddress(address);
                for (CompanionConfig.Mapping mapping : config.mappings) {
                    if (mapping.botId != null && !mapping.botId.isBlank()
                            && normalizeAddress(mapping.address).equals(want)) m = mapping;
                }
            }
        }
        if (m == null) return;
        CompanionConfig.Mapping target = m;
        Minecraft mc = Minecraft.getInstance();
        client.power(target.botId, AfkBotClient.PowerAction.START).whenComplete((ok, err) -> mc.execute(() -> {
            if (err == null) {
                SystemToast.add(mc.gui.toastManager(), SystemToast.SystemToastId.PERIODIC_NOTIFICATION,
                    tr(S.d("")),
                    tr(S.d(""), target.botName.isBlank() ? target.botId : target.botName));
                refresh(null);
            } else {
                lastError = errorText(err);
                SystemToast.add(mc.gui.toastManager(), SystemToast.SystemToastId.PERIODIC_NOTIFICATION,
                    tr(S.d("")),
                    tr(S.d(""), lastError));
            }
        }));
    }
}
