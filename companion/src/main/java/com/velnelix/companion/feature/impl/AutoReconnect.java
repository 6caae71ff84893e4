/*
 * Remembers the last joined server and, when a disconnect screen opens, adds a reconnect button
 * and a cancel button to it and counts down to an automatic reconnect. onJoin must be called on
 * every join so there is a server and a session start time, and onScreen as screens open. The
 * countdown lives in one field shared by the button label, the cancel action and the screen's tick
 * callback. Attempts are capped by tries and reset after a session longer than a minute.
 */
package com.velnelix.companion.feature.impl;

import com.velnelix.companion.Companion;
import com.velnelix.companion.feature.Feature;
import com.velnelix.companion.feature.Setting;
import com.velnelix.companion.rt.S;
import com.velnelix.companion.ui.FlatButton;
import com.velnelix.companion.ui.Theme;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

/** Reconnects to the last server after a disconnect, with a countdown and a cancel
 *  button. */
public final class AutoReconnect extends Feature {
    public final Setting delay = num(S.d(""), 3, 60, 1, 10);
    public final Setting tries = num(S.d(""), 1, 10, 1, 3);

    private ServerData last;
    private int attempt;
    /**
     * Countdown in ticks; -1 means no countdown is running.
     */
    private int left = -1;
    /**
     * Set to Long.MAX_VALUE after a reset so the elapsed time turns negative and the reset happens
     * only once until the next onJoin.
     */
    private long joinedAt;

    public AutoReconnect() {
        super(S.d(""), Category.UTILITY, true, -1,
                 S.d(""), Theme.ACCENT);
    }

    @Override public String format(Setting s, int v) {
        return s == delay ? Companion.tr(S.d(""), v).getString() : super.format(s, v);
    }

    public void onJoin(ServerData data) {
        // A null argument keeps the previous server but still restarts the session time.
        if (data != null) last = data;
        joinedAt = System.currentTimeMillis();
    }

    public void onScreen(Minecraft mc, Screen screen, int w, int h) {
        if (!(screen instanceof DisconnectedScreen)) return;
        if (!enabled() || last == null) return;
        if (Companion.joinPending()) return;
        // Reset the attempt count once after a session that lasted longer than a minute
        if (System.currentTimeMillis() - joinedAt > 60_000) { attempt = 0; joinedAt = Long.MAX_VALUE; }
        // With tries at 3, attempts 0, 1 and 2 get a countdown; after the third, the screen gets
        // no buttons.
        if (attempt >= tries.get()) return;

        // The delay is in seconds, so 10 becomes 200 ticks.
        left = delay.get() * 20;
        int bw = 200;
        // The reconnect button fills the left 136 pixels of a 200-pixel block, and cancel takes
        // the right 60, leaving a 4-pixel gap, 52 pixels above the bottom.
        FlatButton now = new FlatButton(w / 2 - bw / 2, h - 52, bw - 64, 20, label(),
                FlatButton.Variant.PRIMARY, () -> reconnect(mc));
        FlatButton cancel = new FlatButton(w / 2 + bw / 2 - 60, h - 52, 60, 20,
                Companion.tr(S.d("")), FlatButton.Variant.SECONDARY,
                () -> { left = -1; now.setMessage(Companion.tr(S.d(""))); });
        Screens.getWidgets(screen).add(now);
        Screens.getWidgets(screen).add(cancel);

        // The callback is tied to this screen, so it runs only while this disconnect screen is
        // showing.
        ScreenEvents.afterTick(screen).register(s -> {
            if (left < 0) return;
            left--;
            if (left <= 0) {
                left = -1;
                reconnect(mc);
            } else if (left % 20 == 0) now.setMessage(label());
        });
    }

    private Component label() {
        // Seconds are rounded up, so 21 ticks show 2 and 20 show 1; attempt + 1 numbers the coming
        // try.
        return Companion.tr(S.d(""),
                (left + 19) / 20, attempt + 1, tries.get());
    }

    private void reconnect(Minecraft mc) {
        if (last == null) return;
        // Clearing the countdown keeps the tick callback from reconnecting a second time; attempt
        // rises for both button and automatic reconnects.
        left = -1;
        attempt++;
        // The multiplayer list over the title screen is the parent, which ConnectScreen returns to
        // if the connection is left.
        Screen parent = new JoinMultiplayerScreen(new TitleScreen());
        ConnectScreen.startConnecting(parent, mc, ServerAddress.parseString(last.ip), last,
                false, null);
    }
}
