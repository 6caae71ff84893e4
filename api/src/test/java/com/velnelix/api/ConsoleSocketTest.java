/*
 * Tests the console WebSocket against an in-process stub server that is started on a free port
 * before each test and closed after it. Listener callbacks run off the test thread, so they push
 * events into a blocking queue and count closes in an atomic counter, and the test thread waits on
 * these with timeouts. The tests cover the command, tab, inventory and live-input exchange, a 4404
 * close for an unknown bot, and that closing before the handshake reports only a normal close.
 */
package com.velnelix.api;

import com.google.gson.JsonObject;
import com.velnelix.stubs.server.StubServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.*;

class ConsoleSocketTest {
    private StubServer server;
    /**
     * Filled by the listener's onEvent on the socket's thread and drained by next() on the test
     * thread.
     */
    private final BlockingQueue<JsonObject> events = new LinkedBlockingQueue<>();
    /**
     * Counts onClose calls, so the test can show that closing twice still reports a single close.
     */
    private final AtomicInteger closes = new AtomicInteger();

    @BeforeEach
    void start() {
        server = new StubServer(100, 60).start(0);
    }

    @AfterEach
    void stop() {
        server.close();
    }

    /**
     * Waits up to 5 seconds for each event and discards events of other types. When poll returns
     * null after 5 quiet seconds the loop ends and fail() throws, so its generic return value is
     * never used.
     */
    private JsonObject next(String type) throws InterruptedException {
        for (JsonObject e; (e = events.poll(5, TimeUnit.SECONDS)) != null; ) {
            if (type.equals(e.get("type").getAsString())) return e;
        }
        return fail("no " + type + " event");
    }

    @Test
    void eventsArriveAndEveryMessageIsAnswered() throws InterruptedException {
        ConsoleSocket s = new AfkBotClient(server.baseUrl(), "demo-key-alice").openConsole("bot-1", new ConsoleSocket.Listener() {
            public void onOpen() {}
            public void onEvent(JsonObject e) { events.add(e); }
            public void onClose(int code, String reason, Throwable error) { closes.incrementAndGet(); }
        });
        // The first state event shows bot-1 as running when the connection opens.
        assertEquals("running", next("state").get("state").getAsString());

        s.command("say hi");
        assertEquals("> say hi", next("console").get("line").getAsString());
        s.tab("/he");
        assertEquals("[\"/help\"]", next("tab").get("matches").toString());
        s.requestInventory();
        assertEquals("{\"item\":\"diamond_sword\",\"count\":1,\"slot\":36}",
                next("inventory").getAsJsonArray("slots").get(0).toString());
        JsonObject click = new JsonObject();
        click.addProperty("slot", 36);
        click.addProperty("button", 0);
        s.inventoryAction(click);
        JsonObject inv = next("inventory");
        assertEquals(1, inv.getAsJsonArray("slots").size());
        assertEquals("diamond_sword", inv.getAsJsonObject("cursor").get("item").getAsString());

        // Starts frame events. The first frame's z is the baseline for detecting movement.
        s.live(true);
        double z0 = next("frame").getAsJsonObject("bot").get("z").getAsDouble();
        ConsoleSocket.Keys keys = new ConsoleSocket.Keys();
        keys.forward = true;
        // Holds forward with slot 2 selected. The loop keeps reading frames until z exceeds the
        // baseline, because frames already queued can predate the input.
        s.input(keys, 0f, 0f, null, 2);
        JsonObject f;
        do f = next("frame").getAsJsonObject("bot"); while (f.get("z").getAsDouble() <= z0);
        assertEquals(2, f.get("slot").getAsInt());

        // The second close must not trigger another onClose. The 200 ms sleep gives a late
        // duplicate callback time to arrive before the count is checked.
        s.close();
        s.close();
        Thread.sleep(200);
        assertEquals(1, closes.get());
    }

    @Test
    void unknownBotIsClosedWith4404() throws InterruptedException {
        BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        new AfkBotClient(server.baseUrl(), "demo-key-alice").openConsole("nope", new ConsoleSocket.Listener() {
            public void onOpen() {}
            public void onEvent(JsonObject e) {}
            public void onClose(int code, String reason, Throwable error) { codes.add(code); }
        });
        // The unknown bot id surfaces only as a close code and never as an exception.
        assertEquals(4404, codes.poll(5, TimeUnit.SECONDS));
    }

    @Test
    void closeBeforeTheHandshakeKeepsItClosed() throws InterruptedException {
        BlockingQueue<Object> got = new LinkedBlockingQueue<>();
        new AfkBotClient(server.baseUrl(), "demo-key-alice").openConsole("bot-1", new ConsoleSocket.Listener() {
            public void onOpen() { got.add("open"); }
            public void onEvent(JsonObject e) { got.add(e); }
            public void onClose(int code, String reason, Throwable error) { got.add(code); }
        }).close();
        // 1000 is the normal WebSocket close code. The extra one-second poll shows that no open or
        // event callback follows the close.
        assertEquals(1000, got.poll(5, TimeUnit.SECONDS));
        assertNull(got.poll(1, TimeUnit.SECONDS));
    }
}
