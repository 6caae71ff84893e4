// Stand-in of Minecraft for building the companion.
package net.minecraft.world.inventory;

public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu(int containerId) { super(containerId); }
}
