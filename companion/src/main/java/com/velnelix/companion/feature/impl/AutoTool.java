/*
 * When something outside calls onStartBreak at the start of a break, selects the hotbar slot whose
 * item mines that block fastest and remembers the slot held before. Once the attack key is up, the
 * next tick switches back if switchBack is on and forgets the slot. The saveTools setting can rule
 * out tools close to breaking.
 */
package com.velnelix.companion.feature.impl;

import com.velnelix.companion.feature.Feature;
import com.velnelix.companion.feature.Setting;
import com.velnelix.companion.rt.S;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** Pick the fastest hotbar tool for the block being mined; optional switch-back when
 *  the attack key is released. */
public final class AutoTool extends Feature {
    public final Setting switchBack = bool(S.d(""), true);
    public final Setting saveTools = num(S.d(""), 0, 50, 1, 3);

    /**
     * Slot held before the first switch, or -1; it is kept across later switches so switching back
     * returns to the original slot.
     */
    private int previous = -1;

    public AutoTool() {
        super(S.d(""), Category.UTILITY, false, -1,
                 S.d(""), 0xFFF59E0B);
    }

    @Override public String format(Setting s, int v) {
        // Zero gets its own label, since saveTools at 0 turns the durability check off.
        return s == saveTools && v == 0 ? S.d("") : super.format(s, v);
    }

    public void onStartBreak(Minecraft mc, BlockState state) {
        if (mc.player == null || state.isAir()) return;
        Inventory inv = mc.player.getInventory();
        int cur = inv.getSelectedSlot();
        int best = cur;
        // The current slot is the baseline, so the hand keeps its item unless another slot is
        // faster.
        float bestSpeed = speed(inv.getItem(cur), state);
        for (int i = 0; i < Inventory.getSelectionSize(); i++) {
            float sp = speed(inv.getItem(i), state);
            // A slot must beat the best by more than 0.01, so equal tools never cause a switch and
            // the first of several equally faster slots wins.
            if (sp > bestSpeed + 0.01f) {
                bestSpeed = sp;
                best = i;
            }
        }
        if (best == cur) return;
        if (previous < 0) previous = cur;
        inv.setSelectedSlot(best);
    }

    private float speed(ItemStack st, BlockState state) {
        // An empty slot counts as speed 1, so a protected tool at speed 0 is beaten even by a bare
        // hand.
        if (st.isEmpty()) return 1f;
        // With saveTools at 3, a tool of max damage 250 at damage 247 has 3 uses left, which is at
        // most 3, so it scores 0 and is never picked.
        if (saveTools.get() > 0 && st.isDamageableItem()
                && st.getMaxDamage() - st.getDamageValue() <= saveTools.get()) return 0f;
        return st.getDestroySpeed(state);
    }

    @Override public void tick(Minecraft mc) {
        if (previous < 0 || mc.player == null) return;
        // Holding attack keeps the picked tool in hand until mining stops.
        if (mc.options.keyAttack.isDown()) return; // still mining with the tool
        if (switchBack.on()) mc.player.getInventory().setSelectedSlot(previous);
        previous = -1;
    }

    @Override public void onDisable() {
        // Disabling forgets the saved slot without switching back.
        previous = -1;
    }
}
