/*
 * Exercises each REST call of the client against a stub server seeded with alice's account, three
 * bots on two nodes, logs, macros and a world snapshot. Each test starts a fresh server and
 * client. Failures are unwrapped by failure(), which checks that a joined future throws a
 * CompletionException caused by AfkBotApiException, and DeviceAuthTest reuses that helper.
 */
package com.velnelix.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velnelix.stubs.server.StubServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import static org.junit.jupiter.api.Assertions.*;

class RestCallsTest {
    private StubServer server;
    private AfkBotClient api;

    @BeforeEach
    void start() {
        server = new StubServer(100, 60).start(0);
        api = new AfkBotClient(server.baseUrl(), "demo-key-alice");
    }

    @AfterEach
    void stop() {
        // The language is static client-wide state, so it is reset here to keep it from leaking
        // into later tests.
        AfkBotClient.setLanguage(null);
        server.close();
    }

    @Test
    void me() {
        Me me = api.me().join();
        assertEquals("alice", me.username);
        assertEquals(3, me.botCount);
        assertEquals(2, me.running);
        assertEquals(List.of(), me.companionModules());
    }

    @Test
    void listBots() {
        List<Bot> bots = api.listBots().join();
        assertEquals(List.of("bot-1", "bot-2", "bot-3"), bots.stream().map(b -> b.id).toList());
        assertEquals("node-b", bots.get(2).nodeId);
        assertTrue(bots.get(0).isRunning());
    }

    @Test
    void botStatesForOneNodeAndAcrossNodes() {
        assertEquals(Map.of("bot-1", "running", "bot-2", "stopped"), api.botStates("node-a").join());
        // The no-argument form merges the states from both nodes into one map.
        assertEquals(Map.of("bot-1", "running", "bot-2", "stopped", "bot-3", "running"), api.botStates().join());
    }

    @Test
    void powerMovesTheBotThroughStartingToRunning() throws InterruptedException {
        // Shortens the stub's state steps so that within 400 ms bot-2 moves from starting to
        // running.
        server.stepMillis = 100;
        api.power("bot-2", AfkBotClient.PowerAction.START).join();
        assertEquals("starting", api.botStates("node-a").join().get("bot-2"));
        Thread.sleep(400);
        assertEquals("running", api.botStates("node-a").join().get("bot-2"));
    }

    @Test
    void sendCommandLandsInTheLog() {
        api.sendCommand("bot-1", "say hi").join();
        assertEquals("> say hi", api.logs("bot-1", 1).join());
    }

    @Test
    void logsGiveTheLastLines() {
        assertEquals("Joined as FarmBot\n<Alex> hi farm", api.logs("bot-1", 2).join());
    }

    @Test
    void botMacros() {
        List<Macro> macros = api.botMacros("bot-1").join();
        assertEquals(List.of("Greet", "Home"), macros.stream().map(m -> m.name).toList());
        assertFalse(macros.get(1).enabled);
    }

    @Test
    void liveSnapshotHoldsThePositionAndTheBlocksAround() {
        JsonObject s = api.liveSnapshot("bot-1").join();
        assertEquals(10.5, s.getAsJsonObject("bot").get("x").getAsDouble());
        JsonObject w = s.getAsJsonObject("world");
        JsonArray runs = w.getAsJsonArray("runs");
        // Flat index of the middle block in the layer 64 - y of an n by n grid. For example, n =
        // 16 and y = 60 give ((4 * 16 + 8) * 16) + 8 = 1160.
        int n = w.get("sizeX").getAsInt(), at = ((64 - w.get("y").getAsInt()) * n + n / 2) * n + n / 2, i = 0; // y-1, middle of the layer
        // The runs array alternates run length and palette index. The loop subtracts lengths until
        // the index falls inside a run, leaving i on that run's length and i + 1 on its palette
        // index.
        for (; at >= runs.get(i).getAsInt(); i += 2) at -= runs.get(i).getAsInt();
        assertEquals("grass_block", w.getAsJsonArray("palette").get(runs.get(i + 1).getAsInt()).getAsString());
    }

    @Test
    void setLanguageSendsTheHeaderAndBlankDropsIt() {
        AfkBotClient.setLanguage("de");
        assertEquals("de", api.me().join().language);
        // A blank value counts as no language, so the stub answers in its default "en".
        AfkBotClient.setLanguage(" ");
        assertEquals("en", api.me().join().language);
    }

    @Test
    void wrongKeyAndUnknownBotReachTheCallerWithStatusAndCode() {
        // A bad key and an unknown bot both reach the caller as an AfkBotApiException that carries
        // the HTTP status and the error code.
        AfkBotApiException e = failure(new AfkBotClient(server.baseUrl(), "wrong").me());
        assertEquals(401, e.status());
        assertEquals("unauthorized", e.code());
        e = failure(api.logs("nope"));
        assertEquals(404, e.status());
        assertEquals("not_found", e.code());
    }

    @Test
    void rateLimitedCallIsRetriedOnce() {
        server.close();
        // Replaces the default server with one built as StubServer(1, 1). The first me() passes,
        // and the second is rate limited and retried, so at least 0.5 s must pass before it
        // succeeds.
        server = new StubServer(1, 1).start(0);
        api = new AfkBotClient(server.baseUrl(), "demo-key-alice");
        api.me().join();
        long t = System.nanoTime();
        assertEquals("alice", api.me().join().username);
        assertTrue(System.nanoTime() - t >= 500_000_000L, "waited for Retry-After");
    }

    /**
     * Shared helper, also used by DeviceAuthTest: it asserts that join throws and returns the
     * AfkBotApiException cause.
     */
    static AfkBotApiException failure(CompletableFuture<?> f) {
        CompletionException e = assertThrows(CompletionException.class, f::join);
        return assertInstanceOf(AfkBotApiException.class, e.getCause());
    }
}
