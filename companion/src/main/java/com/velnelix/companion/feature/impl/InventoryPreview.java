/*
 * Draws main-inventory slots 9 to 35 as a 9×3 grid centred above the hotbar whenever no screen is
 * open, and optionally only while the player-list key is held. An optional translucent panel and
 * slot squares are drawn first, then each non-empty stack with its decorations on top. The opacity
 * setting of 20 to 100 maps to an alpha of 51 to 255.
 */
package com.velnelix.companion.feature.impl;

import com.velnelix.companion.Companion;
import com.velnelix.companion.feature.Feature;
import com.velnelix.companion.feature.Setting;
import com.velnelix.companion.rt.S;
import com.velnelix.companion.ui.Theme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

/** Draws your 3x9 backpack as a strip in the HUD above the hotbar. */
public final class InventoryPreview extends Feature {

    public final Setting background = bool(S.d(""), true);
    public final Setting opacity = num(S.d(""), 20, 100, 10, 60);
    /** Extra raise above the hotbar, in pixels. */
    public final Setting raise = num(S.d(""), 0, 80, 5, 0);
    public final Setting onlyTab = bool(S.d(""), false);

    public InventoryPreview() {
        super(S.d(""), Category.INFO, false, -1,
                S.d(""), Theme.VIOLET);
    }

    @Override
    public String format(Setting s, int value) {
        if (s == opacity) return Companion.tr(S.d(""), value).getString();
        if (s == raise) return value + "";
        return super.format(s, value);
    }

    @Override
    public void hudRaw(GuiGraphicsExtractor g, Minecraft mc) {
        if (mc.player == null || mc.gui.screen() != null) return;
        if (onlyTab.on() && !mc.options.keyPlayerList.isDown()) return;
        var inv = mc.player.getInventory();
        int sw = mc.getWindow().getGuiScaledWidth();
        int sh = mc.getWindow().getGuiScaledHeight();
        // Nine 20px cells plus a 1px border on each side give 182; three rows give 62.
        int w = 182, h = 62;
        int x = sw / 2 - w / 2;
        // Sit above the in-game hotbar (22px tall) with a gap.
        int y = sh - 22 - 30 - h - 4 - raise.get();
        // Converts percent to 0..255; for example, 60 gives 153.
        int alpha = Math.round(opacity.get() * 2.55f);

        if (background.on()) {
            // Alpha goes in the top byte of the ARGB colour.
            g.fill(x, y, x + w, y + h, (alpha << 24) | 0x101214);
            for (int i = 0; i < 27; i++) {
                int sx = x + 1 + (i % 9) * 20, sy = y + 1 + (i / 9) * 20;
                // Each 20px cell gets an 18px grey square inset by 1px, drawn at half the panel's
                // alpha.
                g.fill(sx + 1, sy + 1, sx + 19, sy + 19, ((alpha / 2) << 24) | 0x8b8b8b);
            }
        }
        for (int i = 0; i < 27; i++) {
            ItemStack stack = inv.getItem(9 + i); // storage rows only, not the hotbar
            if (stack.isEmpty()) continue;
            // The extra 2px puts the 16px icon 1px inside the 18px square.
            int sx = x + 1 + (i % 9) * 20 + 2, sy = y + 1 + (i / 9) * 20 + 2;
            g.item(stack, sx, sy);
            g.itemDecorations(mc.font, stack, sx, sy);
        }
    }
}
