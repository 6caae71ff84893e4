/*
 * Holds one shared instance of each client module and drives them from three entry points.
 * register creates a key category and one key binding per module in ALL, storing it on the module.
 * tick must run after that: it reads each key to toggle its module, then ticks every enabled
 * module. renderHud gathers text and item lines from enabled modules into one HudStack and also
 * lets each draw directly. Every toggle made through a key shows a colored on/off message above
 * the hotbar via announce.
 */
package com.velnelix.companion.feature;

import com.velnelix.companion.Companion;
import com.velnelix.companion.feature.impl.AfkReminder;
import com.velnelix.companion.feature.impl.ArmorHud;
import com.velnelix.companion.feature.impl.AutoReconnect;
import com.velnelix.companion.feature.impl.AutoSprint;
import com.velnelix.companion.feature.impl.AutoTool;
import com.velnelix.companion.feature.impl.CactusGuard;
import com.velnelix.companion.feature.impl.ChatTimestamps;
import com.velnelix.companion.feature.impl.ChestQuick;
import com.velnelix.companion.feature.impl.DeathPoint;
import com.velnelix.companion.feature.impl.FastBreak;
import com.velnelix.companion.feature.impl.FastPlace;
import com.velnelix.companion.feature.impl.Freelook;
import com.velnelix.companion.feature.impl.Fullbright;
import com.velnelix.companion.feature.impl.InfoHud;
import com.velnelix.companion.feature.impl.InventoryPreview;
import com.velnelix.companion.feature.impl.Restock;
import com.velnelix.companion.feature.impl.SafeWalk;
import com.velnelix.companion.feature.impl.SneakLock;
import com.velnelix.companion.feature.impl.ToolWarning;
import com.velnelix.companion.feature.impl.Zoom;
import com.velnelix.companion.rt.S;
import com.velnelix.companion.ui.Theme;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** Registry + tick driver for the client modules. */
public final class Features {
    /**
     * Only the static members are used, so no instance is ever made.
     */
    private Features() {}

    public static final Fullbright FULLBRIGHT = new Fullbright();
    public static final AutoSprint AUTO_SPRINT = new AutoSprint();
    public static final SneakLock SNEAK_LOCK = new SneakLock();
    public static final Zoom ZOOM = new Zoom();
    public static final Freelook FREELOOK = new Freelook();
    public static final InfoHud INFO_HUD = new InfoHud();
    public static final ArmorHud ARMOR_HUD = new ArmorHud();
    public static final ToolWarning TOOL_WARNING = new ToolWarning();
    public static final DeathPoint DEATH_POINT = new DeathPoint();
    public static final AutoReconnect AUTO_RECONNECT = new AutoReconnect();
    public static final ChatTimestamps CHAT_TIMESTAMPS = new ChatTimestamps();
    public static final AfkReminder AFK_REMINDER = new AfkReminder();
    public static final AutoTool AUTO_TOOL = new AutoTool();
    public static final SafeWalk SAFE_WALK = new SafeWalk();
    public static final FastBreak FAST_BREAK = new FastBreak();
    public static final FastPlace FAST_PLACE = new FastPlace();
    public static final InventoryPreview INVENTORY_PREVIEW = new InventoryPreview();
    public static final CactusGuard CACTUS_GUARD = new CactusGuard();
    public static final ChestQuick CHEST_QUICK = new ChestQuick();
    public static final Restock RESTOCK = new Restock();

    /**
     * This order sets the order of key registration, of toggling and ticking, and of the lines
     * stacked by renderHud; a module left out of this list gets no key binding, tick or HUD from
     * this class.
     */
    public static final List<Feature> ALL = List.of(
            FULLBRIGHT, ZOOM, FREELOOK, AUTO_SPRINT, SNEAK_LOCK, SAFE_WALK,
            INFO_HUD, ARMOR_HUD, INVENTORY_PREVIEW, DEATH_POINT, CHAT_TIMESTAMPS,
            AUTO_TOOL, FAST_BREAK, FAST_PLACE, TOOL_WARNING, AUTO_RECONNECT, AFK_REMINDER,
            CACTUS_GUARD, CHEST_QUICK, RESTOCK);

    public static void register() {
        KeyMapping.Category cat = KeyMapping.Category.register(
                Identifier.fromNamespaceAndPath(S.d(""), S.d("")));

        for (Feature f : ALL) {
            // A negative defaultKey means the module starts unbound, so the binding gets the
            // unknown key code and the player can assign one later; for example, -1 becomes
            // InputConstants.UNKNOWN's value.
            int code = f.defaultKey >= 0 ? f.defaultKey : InputConstants.UNKNOWN.getValue();
            // The translation key is built from the module id, so an id of abc gives
            // key.velnelix-companion.feature.abc; the returned mapping is kept on the module for
            // tick to read.
            f.key = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                    "key.velnelix-companion.feature." + f.id,
                    InputConstants.Type.KEYBOARD, code, cat));
        }
    }

    public static void tick(Minecraft mc) {
        for (Feature f : ALL) {
            // Skipped modules keep their queued clicks, because consumeClick is never called for
            // them here.
            if (f.holdKey()) continue; // hold-type keys are not toggled here
            // consumeClick returns true once per queued press, so two presses in one tick toggle
            // twice and leave the state as it was, though both are announced.
            while (f.key.consumeClick()) {
                // Key presses while a screen is open do not toggle
                if (mc.gui.screen() != null) continue;
                f.setEnabled(!f.enabled());
                announce(mc, f);
            }
        }
        // Ticking follows all toggles, so a module switched on this tick is already ticked this
        // tick, and one switched off is not.
        for (Feature f : ALL) if (f.enabled()) f.tick(mc);
    }

    public static void announce(Minecraft mc, Feature f) {
        // The label and color follow the state after the toggle: green 0x4ADE80 when enabled, red
        // 0xFB7185 when disabled, shown after the module name and a separator.
        Component state = Companion.tr(f.enabled() ? S.d("") : S.d(""))
                .copy().withColor(f.enabled() ? 0x4ADE80 : 0xFB7185);
        mc.gui.hud.setOverlayMessage(Component.empty().append(f.name())
                .append(S.d("")).append(state), false);
    }

    /** Composite HUD overlays + pass-raw feature rendering. */
    public static void renderHud(GuiGraphicsExtractor g, Minecraft mc) {
        // Returning here when there is no player lets module hud methods use mc.player without a
        // null check, as ArmorHud does.
        if (mc.gui.hud.isHidden() || mc.player == null) return;
        int sw = mc.getWindow().getGuiScaledWidth();
        int sh = mc.getWindow().getGuiScaledHeight();

        // A fresh stack each frame only collects lines; nothing in it is drawn until the end of
        // this method.
        HudStack hud = new HudStack(mc.font);

        // Fleet status (text line)
        if (Companion.config.hud && Companion.linked() && Companion.loaded) {
            // The fleet line needs the hud config, a link and a loaded state; it uses the accent
            // color when at least one bot is running and the offline color otherwise, with running
            // and total counts as translation arguments.
            int running = Companion.runningCount();
            hud.text(Companion.tr(S.d(""), running, Companion.bots.size()).getString(),
                             running > 0 ? Theme.ACCENT : Theme.OFFLINE);
        }

        // hud only adds to the shared stack while hudRaw draws at once, so raw output lies under
        // the stack drawn afterwards.
        for (Feature f : ALL) {
            if (!f.enabled()) continue;
            f.hud(mc, hud);
            f.hudRaw(g, mc);
        }

        // The stack is drawn once, in the corner HudStack.corner picks, sized by the GUI-scaled
        // width and height so it follows the GUI scale.
        if (!hud.isEmpty()) hud.draw(g, sw, sh, HudStack.corner());
    }
}
