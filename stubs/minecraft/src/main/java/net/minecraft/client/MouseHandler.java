// Stand-in of Minecraft for building the companion.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;

/** Cursor moves turn the player (or go to the open screen); scrolls go to the open screen. */
public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos, ypos;
    private double accumulatedDX, accumulatedDY;

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public void onMove(long window, double x, double y) {
        accumulatedDX += x - xpos;
        accumulatedDY += y - ypos;
        xpos = x;
        ypos = y;
        turnPlayer();
    }

    public void onScroll(long window, double dx, double dy) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) screen.mouseScrolled(xpos, ypos, dx, dy);
    }

    private void turnPlayer() {
        if (minecraft.player != null && minecraft.gui.screen() == null) {
            double s = minecraft.options.sensitivity().get() * 0.6 + 0.2;
            double f = s * s * s * 8.0;
            minecraft.player.turn(accumulatedDX * f, accumulatedDY * f * (minecraft.options.invertMouseY().get() ? -1 : 1));
        }
        accumulatedDX = accumulatedDY = 0;
    }
}
