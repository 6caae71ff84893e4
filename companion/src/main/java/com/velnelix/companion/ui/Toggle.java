/*
 * An on/off switch widget that draws a text label on the left and a rounded track with a sliding
 * knob at the right edge. Mouse clicks and selection keys (when focused) both flip the stored
 * value and pass the new value to the callback. On each frame, the knob and hover animations are
 * moved toward 0 or 1, and those fractions set the colours and the knob position.
 */
package com.velnelix.companion.ui;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Toggle extends AbstractWidget {

    private boolean value;
    private final Consumer<Boolean> onChange;
    private final Anim knob;
    private final Anim hover = new Anim(0f, 18f);

    public Toggle(int x, int y, int width, int height, Component label, boolean value, Consumer<Boolean> onChange) {
        super(x, y, width, height, label);
        this.value = value;
        this.onChange = onChange;
        this.knob = new Anim(value ? 1f : 0f, 16f);
    }

    public boolean value() {
        return value;
    }

    /**
     * Called from both onClick and keyPressed; the callback always receives the value after
     * flipping.
     */
    private void flip() {
        value = !value;
        onChange.accept(value);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        Font font = Minecraft.getInstance().font;
        int sw = 28;
        int sh = 14;
        // The 28x14 track sits flush with the right edge, centred vertically; a height of 20 gives
        // sy = y + 3.
        int sx = getX() + getWidth() - sw;
        int sy = getY() + (getHeight() - sh) / 2;

        float k = knob.to(value ? 1f : 0f);
        float h = hover.to(isHovered() ? 1f : 0f);

        if (isFocused()) {
            Draw.round(g, sx - 1, sy - 1, sw + 2, sh + 2, 3, Theme.alpha(Theme.ACCENT, 200));
        }

        int off = Anim.mix(Theme.BORDER, Theme.BORDER_HOVER, h);
        int on = Anim.mix(Theme.ACCENT, Theme.ACCENT_HOVER, h);
        Draw.round(g, sx, sy, sw, sh, 3, Anim.mix(off, on, k));

        // The knob travels sw - sh = 14 px: at k = 0 it sits at sx + 2, at k = 1 at sx + 16, and
        // its 10 px width leaves a 2 px margin inside the 28 px track.
        int kx = sx + 2 + Math.round((sw - sh) * k);
        Draw.round(g, kx, sy + 2, sh - 4, sh - 4, 2, Anim.mix(Theme.MUTED, Theme.ON_ACCENT, k));

        // The label is cut to fit the width left of the track, minus a 10 px gap.
        String s = Draw.fit(font, getMessage().getString(), getWidth() - sw - 10);
        g.text(font, s, getX(), getY() + (getHeight() - 8) / 2, Theme.TEXT);
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        flip();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Keyboard flips happen only for an active, visible, focused widget; returning true
        // consumes the key.
        if (active && visible && isFocused() && event.isSelection()) {
            playDownSound(Minecraft.getInstance().getSoundManager());
            flip();
            return true;
        }
        return false;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput out) {
        defaultButtonNarrationText(out);
    }
}
