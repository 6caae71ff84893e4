/*
 * Hooks the return of GameRenderer.getFov and replaces the result with that value divided by the
 * zoom feature's factor.
 */
package com.velnelix.companion.mixin;

import com.velnelix.companion.feature.Features;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Zoom: divides the field of view by the zoom factor. */
@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {
    @Inject(method = "getFov", at = @At("RETURN"), cancellable = true)
    private void velnelix$zoom(Camera camera, float partialTick, boolean useFovSetting, CallbackInfoReturnable<Float> cir) {
        // This runs on every call, so a factor of 1 leaves the FOV unchanged. For example, 70 with
        // a factor of 4 becomes 17.5.
        cir.setReturnValue(cir.getReturnValue() / Features.ZOOM.factor());
    }
}
