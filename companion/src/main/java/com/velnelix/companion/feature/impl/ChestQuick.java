/*
 * Adds take-all and store-all buttons above chest and shulker box screens and carries out the
 * moves as shift-click quick moves. start queues slot indices for the open menu and records its
 * container id. With zero delay it drains the whole queue at once; otherwise tick moves one slot,
 * then waits the configured number of ticks. drain drops the queue once the player, game mode or
 * recorded menu is gone.
 */
package com.velnelix.companion.feature.impl;

import com.velnelix.companion.Companion;
import com.velnelix.companion.feature.Feature;
import com.velnelix.companion.feature.Setting;
import com.velnelix.companion.mixin.AbstractContainerScreenAccessor;
import com.velnelix.companion.rt.S;
import com.velnelix.companion.ui.FlatButton;
import com.velnelix.companion.ui.UiFont;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.ShulkerBoxMenu;
import net.minecraft.world.inventory.Slot;

import org.lwjgl.glfw.GLFW;

public final class ChestQuick extends Feature {

    /**
     * Ticks to wait between single moves; zero makes start do every move in one call.
     */
    public final Setting delay = num(S.d(""), 0, 10, 1, 0);
    /**
     * When on, storing leaves player slots with container index below 9 untouched.
     */
    public final Setting skipHotbar = bool(S.d(""), true);

    /**
     * Menu slot indices waiting to be quick-moved, in menu slot order.
     */
    private final Deque<Integer> queue = new ArrayDeque<>();
    /**
     * containerId of the menu the queue was built for, checked before every drain.
     */
    private int menuId = -1;
    private int wait;

    public ChestQuick() {
        super(S.d(""), Category.UTILITY, false, GLFW.GLFW_KEY_UNKNOWN,
                S.d(""), -680437);
    }

    @Override
    public String format(final Setting s, final int v) {
        return s == delay ? v + " tick" : super.format(s, v);
    }

    private static boolean supported(final AbstractContainerMenu m) {
        return m instanceof ChestMenu || m instanceof ShulkerBoxMenu;
    }

    public void onScreen(final Minecraft mc, final Screen screen) {
        if (!enabled() || !(screen instanceof AbstractContainerScreen<?> cs)
                || !supported(cs.getMenu())) return;
        final AbstractContainerScreenAccessor acc = (AbstractContainerScreenAccessor) cs;
        final Component take = Companion.tr(S.d(""));
        final Component store = Companion.tr(S.d(""));
        final Font font = UiFont.get();
        // Each button is its label width plus 14 pixels.
        final int takeW = font.width(take) + 14;
        final int storeW = font.width(store) + 14;
        final int right = acc.velnelix$leftPos() + acc.velnelix$imageWidth();
        // Buttons are 16 high, so sitting 20 above the panel top leaves a 4 pixel gap.
        final int y = acc.velnelix$topPos() - 20;
        Screens.getWidgets(screen).add(new FlatButton(right - takeW, y, takeW, 16, take,
                FlatButton.Variant.PRIMARY, () -> start(mc, true)));
        // Store sits left of take with a 4 pixel gap: with right 300, takeW 50 and storeW 60, take
        // starts at 250 and store at 186.
        Screens.getWidgets(screen).add(new FlatButton(right - takeW - 4 - storeW, y, storeW, 16, store,
                FlatButton.Variant.SECONDARY, () -> start(mc, false)));
    }

    private void start(final Minecraft mc, final boolean take) {
        final LocalPlayer p = mc.player;
        if (p == null) return;
        final AbstractContainerMenu m = p.containerMenu;
        if (!supported(m)) return;
        queue.clear();
        menuId = m.containerId;
        for (final Slot s : m.slots) {
            if (!s.hasItem()) continue;
            // Taking moves container slots, storing moves the player's own slots.
            final boolean mine = s.container == p.getInventory();
            // Taking keeps only non-player slots and storing only player slots, so equal flags
            // mean skip.
            if (take == mine) continue;
            if (!take && skipHotbar.on() && s.getContainerSlot() < 9) continue;
            queue.add(s.index);
        }
        wait = 0;
        if (delay.get() == 0) drain(mc, Integer.MAX_VALUE);
    }

    @Override
    public void tick(final Minecraft mc) {
        if (queue.isEmpty()) return;
        // wait starts at 0, so the first move is immediate; with delay 2, moves fall on every
        // third tick.
        if (wait > 0) {
            wait--;
            return;
        }
        drain(mc, 1);
        wait = delay.get();
    }

    private void drain(final Minecraft mc, int n) {
        final LocalPlayer p = mc.player;
        // Drop the pending moves once the menu they were queued for is gone.
        if (p == null || mc.gameMode == null
                || p.containerMenu.containerId != menuId || !supported(p.containerMenu)) {
            queue.clear();
            return;
        }
        while (n-- > 0 && !queue.isEmpty()) {
            final int slot = queue.poll();
            // Slots may have emptied or the menu changed size since queueing, so stale entries are
            // skipped without counting as a move.
            if (slot >= p.containerMenu.slots.size()) continue;
            if (!p.containerMenu.slots.get(slot).hasItem()) continue;
            // Button 0 with QUICK_MOVE is the shift-click transfer to the other side of the menu.
            mc.gameMode.handleContainerInput(menuId, slot, 0,
                    ContainerInput.QUICK_MOVE, p);
        }
    }

    @Override
    public void onDisable() {
        queue.clear();
    }
}
