/*
 * While the hold key is down with no screen open, factor eases magnification toward the level
 * setting plus a scroll offset. onScroll shifts that offset, and sensitivity scales mouse input by
 * the inverse of the current factor.
 */
package com.velnelix.companion.feature.impl;

import com.velnelix.companion.feature.Feature;
import com.velnelix.companion.feature.Setting;
import com.velnelix.companion.rt.S;
import com.velnelix.companion.ui.Theme;

import net.minecraft.client.Minecraft;

/**
 * Hold-to-zoom: magnifies the view while the key is held, and scrolling
 * while held adjusts the zoom level.
 */
public final class Zoom extends Feature {
	public final Setting level = num(S.decrypt(""), 2, 10, 1, 4);
	public final Setting smooth = bool(S.decrypt(""), true);
	public final Setting scroll = bool(S.decrypt(""), true);

	private float current = 1f;
	private float target = 1f;
	/**
	 * Scroll offset added to level; factor resets it to zero whenever zoom is inactive.
	 */
	private float extra = 0f;
	private long last;

	public Zoom() {
		super(S.decrypt(""), Category.VISUAL, false, 6, S.decrypt(""), Theme.INFO);
	}

	@Override
	public boolean holdKey() {
		return true;
	}

	public boolean active() {
		Minecraft mc = Minecraft.getInstance();
		return enabled() && key != null && key.isDown() && mc.gui.screen() == null && mc.player != null;
	}

	/** Returns true when the scroll should be consumed (zoom adjusted). */
	public boolean onScroll(double dy) {
		if (!active() || !scroll.on() || dy == 0) return false;
		float step = Math.max(1f, (level.get() + extra) * 0.25f);
		// Clamps the offset so level plus offset stays at least 1.5 and the offset at most 40;
		// e.g. level 4, offset 0: step is 1.
		extra = Math.max(-level.get() + 1.5f, Math.min(40f, extra + (float) Math.signum(dy) * step));
		return true;
	}

	/** Eased magnification factor; 1 when not zooming. */
	public float factor() {
		long now = System.nanoTime();
		// Frame time in seconds, capped at 0.1 to avoid jumps after pauses; the first call assumes
		// 0.016.
		float dt = last == 0 ? 0.016f : Math.min(0.1f, (now - last) / 1_000_000_000f);
		last = now;
		boolean on = active();
		if (!on) extra = 0f;
		target = on ? level.get() + extra : 1f;
		if (!smooth.on()) {
			current = target;
		} else {
			// At 0.016 s per frame, each call closes about 22% of the gap to target.
			current += (target - current) * Math.min(1f, dt * 14f);
		}
		if (Math.abs(current - target) < 0.01f) current = target;
		return Math.max(1f, current);
	}

	public double sensitivity() {
		return current > 1.01f ? 1.0 / current : 1.0;
	}
}
