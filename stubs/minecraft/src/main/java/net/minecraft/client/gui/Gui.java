// Stand-in of Minecraft for building the companion.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public final Hud hud = new Hud();
    private final ToastManager toastManager = new ToastManager();
    private Screen screen;

    public Screen screen() { return screen; }

    /**
     * Calls removed on the old screen but never initializes the new one, which Minecraft does when
     * it opens a screen.
     */
    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
    }

    public ToastManager toastManager() { return toastManager; }
}
