/*
 * Checks right-click uses for building a cactus pattern: allow looks at the held item, the
 * targeted block and the clicked face, refuses string, cactus or sand uses that break the pattern,
 * and calls warn to show a throttled action-bar message. Every other item passes unchecked.
 */
package com.velnelix.companion.feature.impl;

import com.velnelix.companion.Companion;
import com.velnelix.companion.feature.Feature;
import com.velnelix.companion.rt.S;
import com.velnelix.companion.ui.Theme;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class CactusGuard extends Feature {
    /**
     * Time in milliseconds of the last warning shown, starting at zero.
     */
    private long lastWarn;

    public CactusGuard() {
        super(S.d(""), Category.UTILITY, false, -1,
                S.d(""),
                Theme.ACCENT_HOVER);
    }

    /** @return whether the use-on-block should proceed. */
    public boolean allow(Minecraft mc, Player player, InteractionHand hand, BlockHitResult hit) {
        // With no loaded level or no hit there is nothing to check, so the use goes ahead.
        if (mc.level == null || hit == null) return true;
        ItemStack stack = player.getItemInHand(hand);
        BlockState target = mc.level.getBlockState(hit.getBlockPos());
        Direction face = hit.getDirection();
        boolean ok;
        if (stack.is(Items.STRING)) {
            // string only onto the side of a cactus
            ok = target.is(Blocks.CACTUS) && face.getAxis().isHorizontal();
        } else if (stack.is(Items.CACTUS)) {
            // Cactus may go only on the top face of sand or red sand.
            ok = (target.is(Blocks.SAND) || target.is(Blocks.RED_SAND)) && face == Direction.UP;
        } else if (stack.is(Items.SAND) || stack.is(Items.RED_SAND)) {
            // Sand passes only when aimed at a tripwire block, on any face.
            ok = target.is(Blocks.TRIPWIRE);
        } else {
            return true; // other items are not guarded
        }
        if (!ok) warn(mc);
        return ok;
    }

    private void warn(Minecraft mc) {
        long now = System.currentTimeMillis();
        // For example, with lastWarn 5000 and now 5600 the gap is 600, so no message is shown and
        // lastWarn stays 5000.
        if (now - lastWarn < 1000) return; // at most one warning per second
        lastWarn = now;
        // The message is tinted amber before it is shown.
        mc.gui.hud.setOverlayMessage(Companion.tr(S.d(""))
                .copy().withColor(0xF59E0B), false);
    }
}
