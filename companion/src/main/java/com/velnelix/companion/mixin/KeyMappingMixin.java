/*
 * Hooks KeyMapping.isDown at its head. It forces true for the sneak key while sneak lock is
 * enabled, and for the sprint key while auto sprint is enabled and forward reads as down. All
 * other keys fall through to the normal result.
 */
package com.velnelix.companion.mixin;

import com.velnelix.companion.feature.Features;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** SneakLock holds the sneak key; AutoSprint holds the sprint key while moving forward. */
@Mixin(KeyMapping.class)
public abstract class KeyMappingMixin {
    @Inject(method = "isDown", at = @At("HEAD"), cancellable = true)
    private void velnelix$held(CallbackInfoReturnable<Boolean> cir) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.options == null) return;
        // Casting through Object lets the mixin compare itself by identity with the options'
        // KeyMapping instances.
        Object self = this;
        if (self == mc.options.keyShift && Features.SNEAK_LOCK.enabled()) cir.setReturnValue(true);
        else if (self == mc.options.keySprint && Features.AUTO_SPRINT.enabled() && mc.options.keyUp.isDown()) {
            cir.setReturnValue(true);
        }
    }
}
