// Stand-in of Minecraft for building the companion.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

public class SystemToast {
    private final SystemToastId id;
    private final Component title;
    private final Component message;

    private SystemToast(SystemToastId id, Component title, Component message) {
        this.id = id;
        this.title = title;
        this.message = message;
    }

    public static void add(ToastManager manager, SystemToastId id, Component title, Component message) {
        manager.addToast(new SystemToast(id, title, message));
    }

    /**
     * Minecraft makes this a class with many ids, not a one-value enum.
     */
    public enum SystemToastId { PERIODIC_NOTIFICATION }
}
