// Stand-in of Minecraft for building the companion.
package net.minecraft.world.inventory;

public class ShulkerBoxMenu extends AbstractContainerMenu {
    public ShulkerBoxMenu(int containerId) { super(containerId); }
}
