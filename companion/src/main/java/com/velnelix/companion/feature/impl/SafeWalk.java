/*
 * Holds the on/off state and a block-only option for ledge protection. active(mc) combines the
 * enabled state, whether a player is present and, with block-only set, whether a BlockItem is in
 * the main hand.
 */
package com.velnelix.companion.feature.impl;

import com.velnelix.companion.feature.Feature;
import com.velnelix.companion.feature.Setting;
import com.velnelix.companion.rt.S;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.BlockItem;

/** Keeps you from walking off ledges. */
public final class SafeWalk extends Feature {

    public final Setting onlyBlocks = bool(S.d(""), false);

    public SafeWalk() {
        super(S.d(""), Category.MOVEMENT, false, -1, S.d(""), 0xFF22D3EE);
    }

    public boolean active(Minecraft mc) {
        if (!enabled() || mc.player == null) return false;
        // Only the main hand is checked here; an item in the off hand does not count.
        if (onlyBlocks.on() && !(mc.player.getMainHandItem().getItem() instanceof BlockItem)) return false;
        return true;
    }
}
