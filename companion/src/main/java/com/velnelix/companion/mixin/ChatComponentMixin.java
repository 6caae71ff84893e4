/*
 * Swaps the message at the start of ChatComponent.addMessage(Component), so when timestamps are
 * enabled the stamped component is the one added and shown. Otherwise the message passes through
 * unchanged.
 */
package com.velnelix.companion.mixin;

import com.velnelix.companion.feature.Features;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** ChatTimestamps: stamps each chat message as it is shown. */
@Mixin(ChatComponent.class)
public abstract class ChatComponentMixin {
    /**
     * argsOnly limits the match to the method's parameters, so the single Component parameter is
     * the value replaced.
     */
    @ModifyVariable(method = "addMessage(Lnet/minecraft/network/chat/Component;)V", at = @At("HEAD"), argsOnly = true)
    private Component velnelix$stamp(Component message) {
        return Features.CHAT_TIMESTAMPS.enabled() ? Features.CHAT_TIMESTAMPS.stamp(message) : message;
    }
}
