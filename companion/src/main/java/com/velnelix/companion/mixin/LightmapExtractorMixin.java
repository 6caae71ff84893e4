/*
 * Forces full-bright lighting by overwriting the lightmap render state after the game fills it in,
 * only while the feature flag is on.
 */
package com.velnelix.companion.mixin;

import com.velnelix.companion.feature.Features;

import net.minecraft.client.renderer.LightmapRenderStateExtractor;
import net.minecraft.client.renderer.state.LightmapRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Full-bright client-side lighting: maxes out the lightmap state while the feature is enabled. */
@Mixin(LightmapRenderStateExtractor.class)
public abstract class LightmapExtractorMixin {

    /**
     * Injecting at TAIL runs after the game has written its own values, so these overrides are the
     * ones left in the state.
     */
    @Inject(method = "extract", at = @At("TAIL"))
    private void velnelix$fullbright(LightmapRenderState state, float partialTicks, CallbackInfo ci) {
        if (!Features.FULLBRIGHT.enabled()) return;
        state.nightVisionEffectIntensity = 1.0F;
        // Math.max keeps a higher brightness: 1.5 stays 1.5, while 0.3 becomes 1.0.
        state.brightness = Math.max(state.brightness, 1.0F);
        state.darknessEffectScale = 0.0F;
        state.needsUpdate = true;
    }
}
