/*
 * Intercepts every ConnectScreen.startConnecting call and decides whether the join may go ahead
 * now. If the server has a mapped bot, or takeover is on and a bot is on that server, the join is
 * cancelled, TakeoverWaitScreen is shown and Companion.beforeJoin is asked to clear the way first.
 * When its callback runs and the pending join still stands, the same call is replayed with the
 * bypass flag set, so this hook lets it through.
 */
package com.velnelix.companion.mixin;

import com.velnelix.companion.Companion;
import com.velnelix.companion.screen.TakeoverWaitScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Quick-join takeover: a join to a server a bot holds waits until that bot has been stopped. */
@Mixin(ConnectScreen.class)
public abstract class ConnectScreenMixin {
    @Inject(method = "startConnecting", at = @At("HEAD"), cancellable = true)
    private static void velnelix$takeover(Screen parent, Minecraft mc, ServerAddress address, ServerData data,
                                          boolean quickPlay, TransferState transfer, CallbackInfo ci) {
        String ip = data.ip;
        // a mapped bot, or any bot on this server while takeover is on, is checked before joining
        if (Companion.takeoverBypass() || Companion.mappingFor(ip) == null
                && !(Companion.config.takeover && Companion.hasBotOn(ip))) return;
        ci.cancel();
        mc.gui.setScreen(new TakeoverWaitScreen(parent));
        Companion.startPendingJoin();
        Companion.beforeJoin(ip, () -> {
            // If finishPendingJoin returns false, nothing is replayed.
            if (!Companion.finishPendingJoin()) return;
            Companion.setTakeoverBypass(true);
            try {
                ConnectScreen.startConnecting(parent, mc, address, data, quickPlay, transfer);
            } finally {
                Companion.setTakeoverBypass(false);
            }
        });
    }
}
