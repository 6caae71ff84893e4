/*
 * Hooks the client's block breaking and block use. Starting to break a block hands its state to
 * auto tool. Each continueDestroyBlock call clears the break delay when fast break is on, and
 * scales the per-tick destroy progress by a speed percentage. Using an item on a block is refused
 * with FAIL when cactus guard rejects it.
 */
package com.velnelix.companion.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.velnelix.companion.feature.Features;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MultiPlayerGameMode.class)
public abstract class MultiPlayerGameModeMixin {
	@Shadow @Final private Minecraft minecraft;
	@Shadow private int destroyDelay;

	@Inject(method = "startDestroyBlock", at = @At("HEAD"))
	private void velnelix$autoTool(BlockPos pos, Direction face, CallbackInfoReturnable<Boolean> cir) {
		// Skipped without a level, because the block state is read from it.
		if (!Features.AUTO_TOOL.enabled() || minecraft.level == null) return;
		Features.AUTO_TOOL.onStartBreak(minecraft, minecraft.level.getBlockState(pos));
	}

	@Inject(method = "continueDestroyBlock", at = @At("HEAD"))
	private void velnelix$noDelay(BlockPos pos, Direction face, CallbackInfoReturnable<Boolean> cir) {
		// Zeroing the shadowed destroyDelay at the head of continueDestroyBlock means the call
		// does not wait for that countdown.
		if (Features.FAST_BREAK.enabled() && destroyDelay > 0) destroyDelay = 0;
	}

	@Inject(method = "useItemOn", at = @At("HEAD"), cancellable = true)
	private void velnelix$cactusGuard(LocalPlayer player, InteractionHand hand, BlockHitResult hit,
			CallbackInfoReturnable<InteractionResult> cir) {
		// Setting a return value at the head cancels the rest of useItemOn.
		if (Features.CACTUS_GUARD.enabled() && !Features.CACTUS_GUARD.allow(minecraft, player, hand, hit)) {
			cir.setReturnValue(InteractionResult.FAIL);
		}
	}

	@ModifyExpressionValue(method = "continueDestroyBlock", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/world/level/block/state/BlockState;getDestroyProgress(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/core/BlockPos;)F"))
	private float velnelix$faster(float progress) {
		if (Features.FAST_BREAK.enabled() && Features.FAST_BREAK.normal()) {
			// speed is a percentage. At 150, a progress of 0.1 becomes 0.15; at 100 it is
			// unchanged.
			return progress * Features.FAST_BREAK.speed.get() / 100f;
		}
		return progress;
	}
}
