// Stand-in of Minecraft for building the companion.
package net.minecraft.client.gui.screens.options.controls;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Lists no key bindings here; no widgets are added.
 */
public class KeyBindsScreen extends Screen {
    private final Screen parent;
    private final Options options;

    public KeyBindsScreen(Screen parent, Options options) {
        super(Component.translatable("controls.keybinds.title"));
        this.parent = parent;
        this.options = options;
    }

    @Override public void onClose() { minecraft.gui.setScreen(parent); }
}
