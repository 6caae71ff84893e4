/*
 * Each tick, the client's right-click delay counter is capped at the chosen 0 to 3 ticks through
 * an accessor, so the next use fires sooner. With the block-only option on, this happens only
 * while a block item is held in either hand.
 */
package com.velnelix.companion.feature.impl;

import com.velnelix.companion.feature.Feature;
import com.velnelix.companion.feature.Setting;
import com.velnelix.companion.mixin.MinecraftAccessor;
import com.velnelix.companion.rt.S;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.BlockItem;

/** Lowers the right-click delay so blocks place faster. */
public final class FastPlace extends Feature {

    public final Setting delay = num(S.d(""), 0, 3, 1, 1);
    public final Setting onlyBlocks = bool(S.d(""), true);

    public FastPlace() {
        super(S.d(""), Category.UTILITY, false, -1, S.d(""), 0xFF84CC16);
    }

    @Override
    public String format(Setting s, int value) {
        // The delay reads as, for example, "2 tick"; other settings use the inherited label.
        return s == delay ? value + " tick" : super.format(s, value);
    }

    @Override
    public void tick(Minecraft mc) {
        if (mc.player == null) return;
        // Returns unless the main hand or the off hand holds a BlockItem; either hand is enough.
        if (onlyBlocks.on()
                && !(mc.player.getMainHandItem().getItem() instanceof BlockItem)
                && !(mc.player.getOffhandItem().getItem() instanceof BlockItem)) return;
        MinecraftAccessor acc = (MinecraftAccessor) mc;
        // The counter is only ever lowered. A counter of 4 with setting 1 becomes 1, while a
        // counter already at 0 is left as is.
        if (acc.velnelix$getRightClickDelay() > delay.get()) {
            acc.velnelix$setRightClickDelay(delay.get());
        }
    }
}
