// Stand-in of Minecraft for building the companion.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    public AbstractContainerMenu containerMenu = inventoryMenu;

    public Player(Level level) { super(EntityTypes.PLAYER, level); }

    public Inventory getInventory() { return inventory; }

    /**
     * Always false here; in Minecraft it follows whether the player sneaks.
     */
    protected boolean isStayingOnGroundSurface() { return false; }

    @Override public ItemStack getMainHandItem() { return inventory.getItem(inventory.getSelectedSlot()); }
}
