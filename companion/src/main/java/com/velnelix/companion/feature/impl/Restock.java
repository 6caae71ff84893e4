package com.velnelix.companion.feature.impl;

import com.velnelix.companion.feature.Feature;
import com.velnelix.companion.feature.Setting;
import com.velnelix.companion.rt.S;
import com.velnelix.companion.ui.Theme;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

/**
 * Swap-to-empty: when the selected hotbar slot runs dry, swap the same item
 * from the main inventory into that slot.
 */
public final class Restock extends Feature {
    public final Setting onlyBlocks = bool(S.d(""), false);

    private final ItemStack[] last = new ItemStack[9];
    private int cooldown;

    public Restock() {
        super(S.d(""), Category.UTILITY, false, -1,
                S.d(""), Theme.INFO);
    }

    @Override
    public void tick(Minecraft mc) {
        LocalPlayer p = mc.player;
        if (p == null || mc.gameMode == null) return;
        if (cooldown > 0) cooldown--;

        Inventory inv = p.getInventory();
        int sel = inv.getSelectedSlot();
        // Only swap with no screen open and the player's own menu active,
        // so the slot ids match the player inventory menu.
        boolean free = mc.gui.screen() == null && p.containerMenu == p.inventoryMenu;

        for (int slot = 0; slot < 9; slot++) {
            ItemStack cur = inv.getItem(slot);
            ItemStack prev = last[slot];
            if (!free) {
                last[slot] = cur.isEmpty() ? null : cur.copy();
                continue;
            }
            // The selected slot just ran out: pull the largest matching stack.
            if (slot == sel && cooldown == 0 && cur.isEmpty() && prev != null && !prev.isEmpty()
                    && (!onlyBlocks.on() || prev.getItem() instanceof BlockItem)) {
                int from = find(inv, prev);
                if (from >= 0) {
                    mc.gameMode.handleContainerInput(p.inventoryMenu.containerId, from, slot,
                            ContainerInput.SWAP, p);
                    cooldown = 2;
                    continue; // keep the old memory
                }
            }
            // An emptied slot keeps its memory only while it is selected and
            // a match is still in the main inventory.
            last[slot] = cur.isEmpty()
                    ? (slot == sel && prev != null && find(inv, prev) >= 0 ? prev : null)
                    : cur.copy();
        }
    }

    private static int find(Inventory inv, ItemStack like) {
        int best = -1, bestCount = 0;
        for (int i = 9; i < 36; i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, like)
                    && s.getCount() > bestCount) {
                best = i;
                bestCount = s.getCount();
            }
        }
        return best;
    }

    @Override
    public void onDisable() {
        Arrays.fill(last, null);
    }
}
