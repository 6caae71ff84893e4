// Stand-in of Minecraft for building the companion.
package net.minecraft.world.inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu() { super(0); }
}
