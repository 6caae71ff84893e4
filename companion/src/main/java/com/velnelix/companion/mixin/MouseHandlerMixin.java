/*
 * Three hooks on MouseHandler. While MouseLook is active, cursor movement becomes deltas for it
 * and the normal move handling is skipped. Scroll events go to zoom first. The player turn inside
 * turnPlayer is redirected to freelook or scaled by zoom sensitivity.
 */
package com.velnelix.companion.mixin;

import com.velnelix.companion.feature.Features;
import com.velnelix.companion.view.MouseLook;

import net.minecraft.client.MouseHandler;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Mouse hooks: raw deltas for the bot's mouse look, zoom scrolling and sensitivity, and freelook turning. */
@Mixin(MouseHandler.class)
public abstract class MouseHandlerMixin {
    @Shadow private double xpos;
    @Shadow private double ypos;

    @Inject(method = "onMove", at = @At("HEAD"), cancellable = true)
    private void velnelix$mouseLook(long window, double x, double y, CallbackInfo ci) {
        if (!MouseLook.active()) return;
        // The delta is taken against the shadowed last position. That position is stored here
        // because cancelling skips the vanilla code that would update it, and otherwise every
        // later delta would keep growing.
        MouseLook.accumulate(x - xpos, y - ypos);
        xpos = x;
        ypos = y;
        ci.cancel();
    }

    @Inject(method = "onScroll", at = @At("HEAD"), cancellable = true)
    private void velnelix$zoomScroll(long window, double dx, double dy, CallbackInfo ci) {
        // A true result from onScroll means zoom used the scroll, so the vanilla scroll handling
        // is skipped.
        if (Features.ZOOM.onScroll(dy)) ci.cancel();
    }

    @Redirect(method = "turnPlayer", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/player/LocalPlayer;turn(DD)V"))
    private void velnelix$turn(LocalPlayer player, double dx, double dy) {
        if (Features.FREELOOK.active()) {
            Features.FREELOOK.turn(dx, dy);
            return;
        }
        // Example: deltas of 10 and -4 with a sensitivity of 0.25 turn the player by 2.5 and -1.
        double s = Features.ZOOM.sensitivity();
        player.turn(dx * s, dy * s);
    }
}
