// Stand-in of Fabric API for building the companion.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientLifecycleEvents {
    /**
     * Listeners registered here are only stored and never called, while Fabric calls them once the
     * client has started.
     */
    public static final Event<ClientStarted> CLIENT_STARTED = new Event<>();

    private ClientLifecycleEvents() {}

    public interface ClientStarted {
        void onClientStarted(Minecraft client);
    }
}
