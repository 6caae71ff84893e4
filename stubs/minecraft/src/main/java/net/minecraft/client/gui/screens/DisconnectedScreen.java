// Stand-in of Minecraft for building the companion.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class DisconnectedScreen extends Screen {
    private final Screen parent;

    public DisconnectedScreen(Screen parent, Component reason) {
        super(reason);
        this.parent = parent;
    }
}
