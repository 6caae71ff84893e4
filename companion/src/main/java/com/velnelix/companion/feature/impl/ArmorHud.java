/*
 * Puts the player's worn armor, head to feet, then the main-hand and off-hand items when the hands
 * setting is on, into one row of item icons in the shared HUD stack. Empty slots are skipped, so
 * the row may be short or empty.
 */
package com.velnelix.companion.feature.impl;

import com.velnelix.companion.feature.Feature;
import com.velnelix.companion.feature.HudStack;
import com.velnelix.companion.feature.Setting;
import com.velnelix.companion.rt.S;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** HUD: equipped armor (and optionally held items) as item-icon rows. */
public final class ArmorHud extends Feature {
    public final Setting hands = bool(S.d(""), true);

    /**
     * Fixed head-to-feet order, which sets the icon order left in the row.
     */
    private static final EquipmentSlot[] ARMOR = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    public ArmorHud() {
        super(S.d(""), Category.INFO, false, -1,
                 S.d(""), 0xFF94A3B8);
    }

    /**
     * mc.player is used without a null check because renderHud returns before calling hud when
     * there is no player.
     */
    @Override public void hud(Minecraft mc, HudStack hud) {
        List<ItemStack> list = new ArrayList<>();
        for (EquipmentSlot s : ARMOR) {
            ItemStack st = mc.player.getItemBySlot(s);
            if (!st.isEmpty()) list.add(st);
        }
        if (hands.on()) {
            if (!mc.player.getMainHandItem().isEmpty()) list.add(mc.player.getMainHandItem());
            if (!mc.player.getOffhandItem().isEmpty()) list.add(mc.player.getOffhandItem());
        }
        hud.items(list);
    }
}
