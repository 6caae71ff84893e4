/*
 * Builds label/value rows for the HUD, one row per enabled toggle, and hands them to
 * HudStack.lines. The rows cover position, the Nether/Overworld mirror, facing, biome, fps, ping,
 * clock time and horizontal speed. tick keeps a smoothed speed from position changes between
 * ticks, which hud reads; every other row is computed fresh on each call. Rows whose source is
 * absent (no level, no connection, no player entry) are left out rather than shown empty.
 */
package com.velnelix.companion.feature.impl;

import com.velnelix.companion.Companion;
import com.velnelix.companion.feature.Feature;
import com.velnelix.companion.feature.HudStack;
import com.velnelix.companion.feature.Setting;
import com.velnelix.companion.rt.S;
import com.velnelix.companion.ui.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Coordinates, the Nether mirror, facing direction, biome, fps, ping, time and a speedometer. */
public final class InfoHud extends Feature {

    public final Setting coords = bool(S.d(""), true);
    public final Setting nether = bool(S.d(""), true);
    public final Setting facing = bool(S.d(""), true);
    public final Setting biome = bool(S.d(""), true);
    public final Setting fps = bool(S.d(""), true);
    public final Setting ping = bool(S.d(""), true);
    public final Setting time = bool(S.d(""), false);
    public final Setting speed = bool(S.d(""), false);

    /**
     * Position on the previous tick. It is reset to null without a player, so the first sample
     * afterwards does not count a jump.
     */
    private Vec3 lastPos;
    /**
     * Exponentially smoothed horizontal speed, in blocks per second.
     */
    private double blocksPerSec;

    public InfoHud() {
        super(S.d(""), Category.INFO, true, -1, S.d(""), Theme.ACCENT);
    }

    @Override
    public void tick(Minecraft mc) {
        if (mc.player == null) { lastPos = null; return; }
        Vec3 pos = mc.player.position();
        if (lastPos != null) {
            double dx = pos.x - lastPos.x, dz = pos.z - lastPos.z;
            // Horizontal distance per tick times 20 ticks per second. For example, 0.2 blocks in
            // one tick gives 4.0 blocks/s.
            double instant = Math.sqrt(dx * dx + dz * dz) * 20.0;
            // Each tick keeps 80% of the old value. After a sudden stop from 4.0 it reads 3.2,
            // then 2.56, and so on.
            blocksPerSec = blocksPerSec * 0.8 + instant * 0.2; // smoothed
        }
        lastPos = pos;
    }

    /**
     * Prefixes the key with this feature's translation namespace.
     */
    private static String t(String key, Object... args) {
        return Companion.tr("feature.info_hud." + key, args).getString();
    }

    @Override
    public void hud(Minecraft mc, HudStack hud) {
        var player = mc.player;
        List<String[]> rows = new ArrayList<>();
        BlockPos bp = player.blockPosition();
        if (coords.on()) {
            rows.add(new String[]{S.d(""), bp.getX() + " " + bp.getY() + " " + bp.getZ()});
        }
        if (nether.on() && mc.level != null) {
            if (mc.level.dimension() == Level.NETHER) {
                // Nether coordinates times 8 give the matching Overworld spot; for example, x 100
                // becomes 800.
                rows.add(new String[]{t(S.d("")), (bp.getX() * 8) + " " + (bp.getZ() * 8)});
            } else if (mc.level.dimension() == Level.OVERWORLD) {
                // Integer division truncates toward zero, so x 805 gives 100 and x -15 gives -1.
                // Other dimensions get no mirror row.
                rows.add(new String[]{t(S.d("")), (bp.getX() / 8) + " " + (bp.getZ() / 8)});
            }
        }
        if (facing.on()) {
            Direction d = player.getDirection();
            String axis = switch (d) {
                // Each horizontal direction maps to an axis label; any other direction gets an
                // empty string.
                case NORTH -> S.d(""); case SOUTH -> S.d(""); case WEST -> S.d(""); case EAST -> S.d(""); default -> "";
            };
            rows.add(new String[]{t(S.d("")), t("dir." + d.getName()) + " (" + axis + ")"});
        }
        if (biome.on() && mc.level != null) {
            // The name comes from the translation key "biome.<namespace>.<path>". A biome without
            // a registry key shows the fallback instead.
            String name = mc.level.getBiome(bp).unwrapKey()
                    .map(k -> Component.translatable("biome." + k.identifier().getNamespace()
                            + "." + k.identifier().getPath()).getString())
                    .orElse(S.d(""));
            rows.add(new String[]{t(S.d("")), name});
        }
        if (fps.on()) rows.add(new String[]{S.d(""), Integer.toString(mc.getFps())});
        if (ping.on() && mc.getConnection() != null) {
            var info = mc.getConnection().getPlayerInfo(player.getUUID());
            // Latency comes from the connection's entry for the player's own UUID; with no entry,
            // the row is skipped.
            if (info != null) rows.add(new String[]{t(S.d("")), info.getLatency() + ""});
        }
        if (time.on() && mc.level != null) {
            // floorMod keeps the time within 0..23999 even if the clock value is negative.
            long tod = Math.floorMod(mc.level.getOverworldClockTime(), 24000L);
            // Time 0 is 06:00, so 6000 is added before 24000 ticks are scaled to 1440 minutes. For
            // example, 18000 wraps to 0 (00:00), and 1000 becomes 7000, which is 420 minutes
            // (07:00).
            int minutes = (int) (((tod + 6000L) % 24000L) * 1440L / 24000L);
            rows.add(new String[]{t(S.d("")), String.format(Locale.ROOT, S.d(""),
                    minutes / 60, minutes % 60)});
        }
        if (speed.on()) {
            rows.add(new String[]{t(S.d("")),
                    String.format(Locale.ROOT, S.d(""), blocksPerSec)});
        }
        hud.lines(rows);
    }
}
