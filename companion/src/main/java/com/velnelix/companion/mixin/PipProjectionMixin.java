/*
 * Injects right after PictureInPictureRenderer sets up its orthographic projection. For the bot
 * view and bot hand renderers only, it overwrites that projection with a perspective one sized to
 * the texture. Every other picture-in-picture renderer keeps the orthographic projection.
 */
package com.velnelix.companion.mixin;

import com.velnelix.companion.view.BotHandRenderer;
import com.velnelix.companion.view.BotViewRenderer;

import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.Projection;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Replaces the orthographic projection of the bot's picture-in-picture views with a perspective one. */
@Mixin(PictureInPictureRenderer.class)
public abstract class PipProjectionMixin {
	@Shadow @Final private Projection projection;

	@Inject(method = "prepareTexturesAndProjection",
			at = @At(value = "INVOKE",
					 target = "Lnet/minecraft/client/renderer/Projection;setupOrtho(FFFFZ)V",
					 shift = At.Shift.AFTER))
	private void velnelix$perspective(boolean fully, int w, int h, CallbackInfo ci) {
		// Both calls pass 0.05 and the texture width and height. The view passes 512 and the
		// changeable BotViewRenderer.fov; the hand passes 16 and the constant BotHandRenderer.FOV.
		if (((Object) this) instanceof BotViewRenderer) {
			projection.setupPerspective(0.05f, 512f, BotViewRenderer.fov, w, h);
		} else if (((Object) this) instanceof BotHandRenderer) {
			projection.setupPerspective(0.05f, 16f, BotHandRenderer.FOV, w, h);
		}
	}
}
