/*
 * Hooks Player.isStayingOnGroundSurface at its head and forces true for the local player whenever
 * safe walk reports itself active. Edge movement then behaves as it does while sneaking.
 */
package com.velnelix.companion.mixin;

import com.velnelix.companion.feature.Features;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** SafeWalk: the local player stays on edges as if sneaking. */
@Mixin(Player.class)
public abstract class PlayerMixin {
    @Inject(method = "isStayingOnGroundSurface", at = @At("HEAD"), cancellable = true)
    private void velnelix$safeWalk(CallbackInfoReturnable<Boolean> cir) {
        // The hook sits on the shared Player class, so the instanceof check leaves other players
        // on this client unaffected.
        if ((Object) this instanceof LocalPlayer && Features.SAFE_WALK.active(Minecraft.getInstance())) {
            cir.setReturnValue(true);
        }
    }
}
