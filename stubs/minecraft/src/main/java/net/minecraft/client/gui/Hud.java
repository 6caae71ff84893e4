// Stand-in of Minecraft for building the companion.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

public class Hud {
    private final ChatComponent chat = new ChatComponent();
    private Component overlayMessage;
    private boolean hidden;

    public void setOverlayMessage(Component message, boolean animated) { overlayMessage = message; }
    public boolean isHidden() { return hidden; }
    public ChatComponent getChat() { return chat; }
}
