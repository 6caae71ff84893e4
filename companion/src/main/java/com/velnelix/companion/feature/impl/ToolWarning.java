/*
 * Each tick compares the main-hand item's remaining durability with the percent setting. The first
 * time a damageable stack is at or below that threshold, it shows a red actionbar message and can
 * play a note-block pling.
 */
package com.velnelix.companion.feature.impl;

import com.velnelix.companion.Companion;
import com.velnelix.companion.feature.Feature;
import com.velnelix.companion.feature.Setting;
import com.velnelix.companion.rt.S;
import com.velnelix.companion.ui.Theme;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

/** Gentle actionbar warning when the held tool is close to breaking. */
public final class ToolWarning extends Feature {
	public final Setting percent = num(S.decrypt(""), 2, 25, 1, 5);
	public final Setting sound = bool(S.decrypt(""), true);
	/**
	 * Holds the stack already warned about, compared by reference, so a different stack instance
	 * warns again; it is cleared once that stack rises back above the threshold.
	 */
	private ItemStack warned = ItemStack.EMPTY;

	public ToolWarning() {
		super(S.decrypt(""), Category.UTILITY, false, -1, S.decrypt(""), Theme.DANGER);
	}

	@Override
	public String format(Setting s, int value) {
		return s == percent ? "%" + value : super.format(s, value);
	}

	@Override
	public void tick(Minecraft mc) {
		if (mc.player == null) return;
		ItemStack st = mc.player.getMainHandItem();
		if (!st.isDamageableItem()) return;
		int left = st.getMaxDamage() - st.getDamageValue();
		// Cross-multiplies in integers instead of dividing; e.g. max 250, 12 left, percent 5: 1200
		// <= 1250, so it warns.
		boolean low = left * 100 <= st.getMaxDamage() * percent.get();
		if (!low) {
			if (warned == st) warned = ItemStack.EMPTY;
			return;
		}
		if (warned == st) return; // warn once per item instance
		warned = st;
		mc.gui.hud.setOverlayMessage(Companion.tr(S.decrypt("")
				, st.getHoverName(), left).copy().withStyle(ChatFormatting.RED), false);
		if (sound.on()) {
			mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_PLING, 1f));
		}
	}
}
