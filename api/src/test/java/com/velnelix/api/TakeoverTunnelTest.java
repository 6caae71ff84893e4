/*
 * Tests the binary takeover tunnel against the stub server. One listener pushes every callback
 * into a single queue as a marker: "open", a byte array, an error string or a close code. Each
 * test then checks the order in which callbacks arrive, covering echo of a sliced frame, a stopped
 * bot, and a close before the handshake.
 */
package com.velnelix.api;

import com.velnelix.stubs.server.StubServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class TakeoverTunnelTest {
    private StubServer server;
    private AfkBotClient api;
    /**
     * Mixed queue, so the assertions check both the kind of each callback and its order.
     */
    private final BlockingQueue<Object> got = new LinkedBlockingQueue<>();

    @BeforeEach
    void start() {
        server = new StubServer(100, 60).start(0);
        api = new AfkBotClient(server.baseUrl(), "demo-key-alice");
    }

    @AfterEach
    void stop() {
        server.close();
    }

    private TakeoverTunnel open(String botId) {
        return api.openTakeover(botId, new TakeoverTunnel.Listener() {
            public void onOpen() { got.add("open"); }
            // Copies the buffer's remaining bytes into an array, which assertArrayEquals can
            // compare.
            public void onBinary(ByteBuffer f) { byte[] b = new byte[f.remaining()]; f.get(b); got.add(b); }
            public void onError(String message) { got.add(message); }
            public void onClose(int code, String reason, Throwable error) { got.add(code); }
        });
    }

    @Test
    void binaryFramesComeBack() throws InterruptedException {
        TakeoverTunnel t = open("bot-1");
        assertEquals("open", got.poll(5, TimeUnit.SECONDS));
        // Sends offset 1 and length 3, so only 1, 2, 3 go out and the leading 9 is skipped. The
        // echoed frame must match exactly those bytes.
        t.send(new byte[]{9, 1, 2, 3}, 1, 3);
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) got.poll(5, TimeUnit.SECONDS));
        t.close();
    }

    @Test
    void stoppedBotGivesTheErrorMessageAndACloseCode() throws InterruptedException {
        // bot-2 is stopped, so the tunnel still opens, then delivers the error text, then closes
        // with 4409, in that order.
        open("bot-2");
        assertEquals("open", got.poll(5, TimeUnit.SECONDS));
        assertEquals("bot is not running", got.poll(5, TimeUnit.SECONDS));
        assertEquals(4409, got.poll(5, TimeUnit.SECONDS));
    }

    @Test
    void closeBeforeTheHandshakeKeepsItClosed() throws InterruptedException {
        // Closing at once yields only the 1000 close code. The one-second poll shows that no
        // "open" follows it.
        open("bot-1").close();
        assertEquals(1000, got.poll(5, TimeUnit.SECONDS));
        assertNull(got.poll(1, TimeUnit.SECONDS));
    }
}
