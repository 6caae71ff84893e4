// Stand-in of Minecraft for building the companion.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public class Slot {
    public final Container container;
    private final int slot;
    public int index;

    public Slot(Container container, int slot) { this.container = container; this.slot = slot; }

    public int getContainerSlot() { return slot; }
    public boolean hasItem() { return !container.getItem(slot).isEmpty(); }
}
