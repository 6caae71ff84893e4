/*
 * Client entry point that wires the mod into the game. It loads the config first, because features
 * and other code read Companion.config, then registers two key mappings, the features, two
 * picture-in-picture renderers, buttons added to the title, server-list and pause screens,
 * per-tick work, a HUD layer after chat, and connection handlers. Static state shared between
 * callbacks is a tick counter for periodic refreshes and the address of the current server, set on
 * join and consumed on disconnect.
 */
package com.velnelix.companion;

import com.velnelix.companion.feature.Features;
import com.velnelix.companion.nick.NickChanger;
import com.velnelix.companion.rt.S;
import com.velnelix.companion.screen.BotPanelScreen;
import com.velnelix.companion.screen.NickScreen;
import com.velnelix.companion.update.Updater;
import com.velnelix.companion.view.Mesh;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class CompanionMod implements ClientModInitializer {

    private static KeyMapping openKey;
    private static KeyMapping takeoverKey;
    /**
     * Counted on the client tick and reset each time the periodic refresh fires.
     */
    private static int ticks;
    /**
     * Address recorded at join so the disconnect handler can say which server was left. It is null
     * when there is no server entry.
     */
    private static String currentServer;

    public static KeyMapping takeoverKey() { return takeoverKey; }

    @Override
    public void onInitializeClient() {
        // Must run before anything that reads Companion.config, including Feature.enabled during
        // the later registrations.
        Companion.config = CompanionConfig.load();
        Companion.reloadClient();

        Updater.cleanup();

        openKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                Companion.key(S.d("")), InputConstants.Type.KEYBOARD,
                5, KeyMapping.Category.register(Identifier.fromNamespaceAndPath(S.d("") ,S.d("")))));
        takeoverKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                Companion.key(S.d("")), InputConstants.Type.KEYBOARD,
                10, KeyMapping.Category.register(Identifier.fromNamespaceAndPath(S.d("") ,S.d("")))));

        // Per the Feature docs, this also assigns each feature's key mapping.
        Features.register();

        net.fabricmc.fabric.api.client.rendering.v1.PictureInPictureRendererRegistry.register(
                ctx -> new com.velnelix.companion.view.BotViewRenderer());
        net.fabricmc.fabric.api.client.rendering.v1.PictureInPictureRendererRegistry.register(
                ctx -> new com.velnelix.companion.view.BotHandRenderer());

        // Restores the nickname and performs the first refresh once the client has fully started.
        ClientLifecycleEvents.CLIENT_STARTED.register(mc -> {
            NickChanger.restore();
            Companion.refresh(null);
        });

        ScreenEvents.AFTER_INIT.register((mc, screen, w, h) -> Features.AUTO_RECONNECT.onScreen(mc, screen, w, h));
        ScreenEvents.AFTER_INIT.register((mc, screen, w, h) -> Features.CHEST_QUICK.onScreen(mc, screen));

        ScreenEvents.AFTER_INIT.register((mc, screen, w, h) -> {
            //the nick button shows on the title, server list and pause screens; the panel button not on pause
            if (!(screen instanceof TitleScreen) && !(screen instanceof JoinMultiplayerScreen)
                    && !(screen instanceof PauseScreen)) return;
            // Button width is the label width plus 16 px of padding, placed 6 px from the
            // top-right corner.
            Component label = Companion.tr(S.d(""), NickChanger.current());
            int bw = mc.font.width(label) + 16;
            Screens.getWidgets(screen).add(Button.builder(label,
                            b -> mc.gui.setScreen(new NickScreen(screen)))
                    .bounds(w - bw - 6, 6, bw, 20).build());
            // The pause screen gets only the nick button.
            if (screen instanceof PauseScreen) return;
            Component panel = Companion.tr(S.d(""));
            int pw = mc.font.width(panel) + 16;
            // The panel button sits 4 px to the left of the nick button. For example, w = 400, bw
            // = 80 and pw = 60 put the nick button at x = 314 and the panel button at x = 250.
            Screens.getWidgets(screen).add(Button.builder(panel,
                            b -> mc.gui.setScreen(new BotPanelScreen(screen)))
                    .bounds(w - bw - 6 - pw - 4, 6, pw, 20).build());
        });

        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            Updater.check(false);
            Entitlements.tick();
            Companion.tickConsole();
            // Each queued press opens the panel with the current screen as its parent, so leaving
            // the panel returns to that screen.
            while (openKey.consumeClick())
                mc.gui.setScreen(new BotPanelScreen(mc.gui.screen()));
            while (takeoverKey.consumeClick()) {
                //drain queued presses
            }

            Features.tick(mc);

            //periodic refresh, faster while the panel is open
            ticks++;
            // At 20 ticks per second this is 5 s while the panel is open and 30 s otherwise. If
            // the counter is already past 100 when the panel opens, the refresh fires on the next
            // tick.
            int interval = mc.gui.screen() instanceof BotPanelScreen ? 100 : 600;
            if (ticks >= interval) { ticks = 0; Companion.refresh(null); }
        });

        HudElementRegistry.attachElementAfter(VanillaHudElements.CHAT,
                Identifier.fromNamespaceAndPath(S.d("") ,S.d("")),
                (ctx, tickCounter) -> Features.renderHud(ctx, Minecraft.getInstance()));

        ClientPlayConnectionEvents.JOIN.register((handler, sender, mc) -> {
            ServerData entry = mc.getCurrentServer();
            currentServer = entry == null ? null : entry.ip;
            // Auto-reconnect receives the server entry, which may be null, before the mesh reset
            // and refresh.
            Features.AUTO_RECONNECT.onJoin(entry);
            Mesh.reset();
            Companion.refresh(null);
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, mc) -> {
            // The address is read and cleared before the call, so onLeftServer runs only once per
            // joined server and never after a join that had no entry.
            String left = currentServer;
            currentServer = null;
            if (left != null) Companion.onLeftServer(left);
        });
    }
}
