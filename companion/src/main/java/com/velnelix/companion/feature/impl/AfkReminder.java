/*
 * Shows one reminder toast after the player has stood still on a server for a set number of
 * minutes. Each tick compares position and view angles with the previous tick; any change resets
 * the idle counter and allows the toast again, and having no player or server clears all state.
 * The toast text names a bot when Companion.botAfterLeaving returns one for the server address;
 * otherwise it depends on whether Companion is linked.
 */
package com.velnelix.companion.feature.impl;

import com.velnelix.companion.Companion;
import com.velnelix.companion.feature.Feature;
import com.velnelix.companion.feature.Setting;
import com.velnelix.companion.rt.S;
import com.velnelix.companion.ui.Theme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

/** Idle watchdog: after N minutes without movement on a server, shows a reminder toast. */
public final class AfkReminder extends Feature {
    public final Setting minutes = num(S.d(""), 2, 30, 1, 5);

    private Vec3 lastPos;
    private float lastYaw, lastPitch;
    /**
     * Ticks since the last movement; the shown flag stops it counting once the toast has appeared.
     */
    private int idleTicks;
    private boolean shown;

    public AfkReminder() {
        super(S.d(""), Category.UTILITY, false, -1,
                 S.d(""), Theme.VIOLET);
    }

    @Override public String format(Setting s, int v) {
        return s == minutes ? Companion.tr(S.d(""), v).getString() : super.format(s, v);
    }

    @Override public void tick(Minecraft mc) {
        LocalPlayer p = mc.player;
        if (p == null || mc.getCurrentServer() == null) {
            lastPos = null; idleTicks = 0; shown = false;
            return;
        }
        // Any change of position or rotation counts as activity
        boolean moved = lastPos == null
                || p.position().distanceToSqr(lastPos) > 0.01
                || Math.abs(p.getYRot() - lastYaw) > 0.5f
                || Math.abs(p.getXRot() - lastPitch) > 0.5f;
        // Saving after the check means each tick is compared only with the previous one, so drift
        // below the thresholds (0.1 block per tick, since 0.01 is the squared distance, or 0.5
        // degrees) still counts as idle.
        lastPos = p.position();
        lastYaw = p.getYRot();
        lastPitch = p.getXRot();
        if (moved) { idleTicks = 0; shown = false; return; }
        // The limit is minutes times 60 seconds times 20 ticks; with 5 minutes the toast fires on
        // the tick the counter reaches 6000, then shown keeps it from repeating until the player
        // moves.
        if (shown || ++idleTicks < minutes.get() * 60 * 20) return;
        shown = true;

        String bot = Companion.botAfterLeaving(mc.getCurrentServer().ip);
        Component body = bot != null
                ? Companion.tr(S.d(""), bot)
                : Companion.tr(Companion.linked()
                        ? S.d("") : S.d(""));
        SystemToast.add(mc.gui.toastManager(),
                SystemToast.SystemToastId.PERIODIC_NOTIFICATION,
                Companion.tr(S.d("")), body);
    }
}
