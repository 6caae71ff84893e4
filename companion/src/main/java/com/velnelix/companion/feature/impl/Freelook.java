/*
 * While its key is held and no screen is open, keeps a camera rotation separate from the player's.
 * On press it copies the player's yaw and pitch and can switch first person to third-person back;
 * turn() then moves only the stored angles. Releasing the key, opening a screen or disabling the
 * feature restores the camera type saved on press. active(), yaw() and pitch() expose this state
 * to readers.
 */
package com.velnelix.companion.feature.impl;

import com.velnelix.companion.feature.Feature;
import com.velnelix.companion.feature.Setting;
import com.velnelix.companion.rt.S;
import com.velnelix.companion.ui.Theme;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

/** Look around freely with the camera while your character keeps facing where it did. */
public final class Freelook extends Feature {

    public final Setting thirdPerson = bool(S.d(""), true);

    private boolean active;
    private float yaw, pitch;
    /**
     * Camera type saved on activation. It is reset to null in stop so it is restored at most once.
     */
    private CameraType before;

    public Freelook() {
        super(S.d(""), Category.VISUAL, false, 226, S.d(""), Theme.VIOLET);
    }

    @Override public boolean holdKey() { return true; }
    public boolean active() { return active; }
    public float yaw() { return yaw; }
    public float pitch() { return pitch; }

    /** Turns the free camera by the given mouse delta. */
    public void turn(double dx, double dy) {
        // Mouse delta is scaled by 0.15. Yaw is unbounded, but pitch is clamped to -90..90 so the
        // view cannot flip over. For example, pitch 85 plus a dy of 100 gives 100, which is
        // clamped to 90.
        yaw += (float) dx * 0.15f;
        pitch = Mth.clamp(pitch + (float) dy * 0.15f, -90f, 90f);
    }

    @Override
    public void tick(Minecraft mc) {
        // Opening any screen counts as releasing the key, so freelook ends when a menu opens.
        boolean want = key.isDown() && mc.gui.screen() == null && mc.player != null;
        if (want && !active) {
            active = true;
            yaw = mc.player.getYRot();
            pitch = mc.player.getXRot();
            before = mc.options.getCameraType();
            // Switches only when the saved view is first person; a player already in a
            // third-person view keeps it.
            if (thirdPerson.on() && before.isFirstPerson()) {
                mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
            }
        } else if (!want && active) {
            stop(mc);
        }
    }

    private void stop(Minecraft mc) {
        active = false;
        if (before != null) mc.options.setCameraType(before);
        before = null;
    }

    @Override
    public void onDisable() {
        // Restores the saved camera type right away instead of waiting for the key to be released.
        if (active) stop(Minecraft.getInstance());
    }
}
