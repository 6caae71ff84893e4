// Stand-in of Minecraft for building the companion.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<Component> messages = new ArrayList<>();

    public void addClientSystemMessage(Component message) { addMessage(message); }

    /**
     * Messages are stored without limit and never shown, while Minecraft displays them and keeps
     * at most 100.
     */
    public void addMessage(Component message) { messages.add(message); }
}
