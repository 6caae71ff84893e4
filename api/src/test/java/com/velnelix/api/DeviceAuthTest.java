/*
 * Tests the device-code login flow against the stub server. Each test swaps in a sleeper lambda,
 * so polling runs without real waits, and that lambda can also cancel the session or record the
 * requested waits from inside a wait. The tests cover approval producing a usable API key,
 * cancellation, slow-down backoff and code expiry.
 */
package com.velnelix.api;

import com.velnelix.stubs.server.StubServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class DeviceAuthTest {
    private StubServer server;
    private DeviceAuth auth;

    @BeforeEach
    void start() {
        server = new StubServer(100, 60).start(0);
        auth = new DeviceAuth(server.baseUrl());
    }

    @AfterEach
    void stop() {
        server.close();
    }

    @Test
    void approvedCodeGivesAWorkingKey() {
        DeviceAuth.Session s = auth.sleeper(ms -> {}).start("demo-mod", "laptop").join();
        // Approves the pending user code as alice. The key returned by the next poll must then
        // authenticate me() as alice.
        assertTrue(server.decide(s.userCode(), "alice", true));
        DeviceAuth.Result r = auth.pollUntilDone().join();
        assertEquals("demo-mod", r.modSlug());
        assertEquals("alice", new AfkBotClient(server.baseUrl(), r.apiKey()).me().join().username);
    }

    @Test
    void cancelEndsPolling() {
        // Cancels during the first wait, so the poll that follows ends with the code "cancelled".
        auth.sleeper(ms -> auth.cancel()).start("demo-mod", null).join();
        assertEquals("cancelled", RestCallsTest.failure(auth.pollUntilDone()).code());
    }

    @Test
    void slowDownAddsFiveSeconds() {
        List<Long> sleeps = new ArrayList<>();
        // Records every requested wait and cancels on the third. The expected list shows two 5000
        // ms waits followed by one raised by 5000 ms.
        auth.sleeper(ms -> { if (sleeps.add(ms) && sleeps.size() == 3) auth.cancel(); }).start("demo-mod", null).join();
        RestCallsTest.failure(auth.pollUntilDone());
        assertEquals(List.of(5000L, 5000L, 10000L), sleeps);
    }

    @Test
    void expiredCodeFailsWithExpiredToken() {
        // The code lives for 1 second and the sleeper really sleeps 1100 ms, so the first poll
        // arrives after expiry.
        server.deviceExpiresIn = 1;
        auth.sleeper(ms -> {
            try { Thread.sleep(1100); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }).start("demo-mod", null).join();
        AfkBotApiException e = RestCallsTest.failure(auth.pollUntilDone());
        assertEquals(400, e.status());
        assertEquals("expired_token", e.code());
    }
}
