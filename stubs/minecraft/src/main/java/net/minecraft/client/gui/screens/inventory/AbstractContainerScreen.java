// Stand-in of Minecraft for building the companion.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    /**
     * Starts at 0 here; Minecraft starts it at 176.
     */
    protected int imageWidth;
    protected int leftPos, topPos;
    private final T menu;

    public AbstractContainerScreen(T menu, Component title) {
        super(title);
        this.menu = menu;
    }

    public T getMenu() { return menu; }
}
