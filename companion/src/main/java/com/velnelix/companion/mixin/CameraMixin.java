/*
 * Replaces the yaw and pitch arguments that Camera.setup passes to setRotation, so the view
 * follows freelook's own angles whenever freelook is active. The player's own rotation is not
 * changed here.
 */
package com.velnelix.companion.mixin;

import com.velnelix.companion.feature.Features;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** Freelook: the camera looks along the free yaw and pitch instead of the player's. */
@Mixin(Camera.class)
public abstract class CameraMixin {
    /**
     * Index 0 targets the first float of setRotation(FF), the yaw. The hook below uses index 1,
     * the pitch, from the same call.
     */
    @ModifyArg(method = "setup", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/Camera;setRotation(FF)V"), index = 0)
    private float velnelix$yaw(float yaw) {
        return Features.FREELOOK.active() ? Features.FREELOOK.yaw() : yaw;
    }

    @ModifyArg(method = "setup", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/Camera;setRotation(FF)V"), index = 1)
    private float velnelix$pitch(float pitch) {
        return Features.FREELOOK.active() ? Features.FREELOOK.pitch() : pitch;
    }
}
