/*
 * Watches the player each tick for the moment of dying and records the block position and
 * dimension, optionally posting them to chat. hud then draws a line with the coordinates plus
 * either the whole-block distance (same dimension) or the dimension name. The stored point is
 * cleared once the living player comes within three blocks of it in the same dimension, which also
 * removes the HUD line. hud reads mc.level and mc.player directly and only draws after tick has
 * captured a death.
 */
package com.velnelix.companion.feature.impl;

import com.velnelix.companion.Companion;
import com.velnelix.companion.feature.Feature;
import com.velnelix.companion.feature.HudStack;
import com.velnelix.companion.feature.Setting;
import com.velnelix.companion.rt.S;
import com.velnelix.companion.ui.Theme;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Remembers your last death place, with an optional HUD line and an optional chat line. */
public final class DeathPoint extends Feature {

    public final Setting chat = bool(S.d(""), true);
    public final Setting showHud = bool(S.d(""), true);

    /**
     * Death position. It is null when nothing is remembered or after the player walks back to it.
     */
    private BlockPos pos;
    private ResourceKey<Level> dim;
    /**
     * Dead state from the previous tick, so a death is captured only on the alive-to-dead change
     * and not on every tick while dead.
     */
    private boolean dead;

    public DeathPoint() {
        super(S.d(""), Category.INFO, false, -1, S.d(""), Theme.DANGER);
    }

    /**
     * The three vanilla dimensions are matched by reference and get translated names. Any other
     * dimension falls back to the path part of its identifier, without the namespace.
     */
    private static String dimName(ResourceKey<Level> key) {
        if (key == Level.NETHER) return Companion.tr(S.d("")).getString();
        if (key == Level.END) return Companion.tr(S.d("")).getString();
        if (key == Level.OVERWORLD) return Companion.tr(S.d("")).getString();
        return key.identifier().getPath();
    }

    @Override
    public void tick(Minecraft mc) {
        if (mc.player == null || mc.level == null) return;
        boolean nowDead = mc.player.isDeadOrDying();
        if (nowDead && !dead) {
            pos = mc.player.blockPosition();
            dim = mc.level.dimension();
            if (chat.on()) {
                mc.gui.hud.getChat().addClientSystemMessage(
                        Companion.tr(S.d(""), pos.getX() + " " + pos.getY() + " " + pos.getZ(),
                                dimName(dim)).copy().withStyle(ChatFormatting.GRAY));
            }
        }
        // Stored only after the capture check, so the next tick compares against this tick's
        // state.
        dead = nowDead;
        // distSqr is compared to 9 to avoid a square root. For example, standing 2 blocks away
        // gives 4 < 9, which clears the point. The dimension check stops the same coordinates in
        // another dimension from clearing it.
        if (!nowDead && pos != null && mc.level.dimension() == dim
                && mc.player.blockPosition().distSqr(pos) < 3.0 * 3.0) {
            pos = null; // forget once we walk back to the corpse
        }
    }

    @Override
    public void hud(Minecraft mc, HudStack hud) {
        // Stays hidden while the player is still dead and reappears after respawn.
        if (!showHud.on() || pos == null || dead) return;
        String p = pos.getX() + " " + pos.getY() + " " + pos.getZ();
        String line;
        if (mc.level.dimension() == dim) {
            // Truncated to whole blocks. For example, distSqr 50 gives 7.07, which shows as 7.
            int distance = (int) Math.sqrt(mc.player.blockPosition().distSqr(pos));
            line = Companion.tr(S.d(""), p, distance).getString();
        } else {
            line = Companion.tr(S.d(""), p, dimName(dim)).getString();
        }
        hud.text(line, Theme.DANGER);
    }
}
