/*
 * A widget drawn as a rounded box whose colours depend on its variant and enabled state. Hover and
 * focus ease in through an Anim, and the given Runnable runs on a click or on a selection key
 * while the button is focused.
 */
package com.velnelix.companion.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** A flat button in the panel's colours. */
public class FlatButton extends AbstractWidget {

    public enum Variant { PRIMARY, SECONDARY, GHOST, DANGER }

    private final Variant variant;
    private final Runnable onPress;
    /**
     * Eases from 0 to 1 at speed 18; its value is the blend factor for every colour mix below.
     */
    private final Anim hover = new Anim(0f, 18f);

    public FlatButton(int x, int y, int w, int h, Component label, Variant variant, Runnable onPress) {
        super(x, y, w, h, label);
        this.variant = variant;
        this.onPress = onPress;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        Font font = Minecraft.getInstance().font;
        // Target is 1 only when active and hovered or focused, so disabled buttons never glow.
        float h = hover.to(active && (isHovered() || isFocused()) ? 1f : 0f);
        int fill, border, text;
        // The disabled look overrides every variant.
        if (!active) {
            fill = Theme.SURFACE_2;
            border = Theme.BORDER;
            text = Theme.FAINT;
        } else if (variant == Variant.PRIMARY) {
            fill = border = Anim.mix(Theme.ACCENT, Theme.ACCENT_HOVER, h);
            text = Theme.ON_ACCENT;
        } else if (variant == Variant.DANGER) {
            fill = border = Anim.mix(Theme.DANGER, Theme.DANGER_HOVER, h);
            text = Theme.ON_ACCENT;
        } else if (variant == Variant.SECONDARY) {
            fill = Anim.mix(Theme.SURFACE_2, Theme.SURFACE_3, h);
            border = Anim.mix(Theme.BORDER, Theme.BORDER_HOVER, h);
            text = Theme.TEXT;
        } else {
            // The ghost variant blends from 0, a fully transparent colour, so its box appears only
            // on hover or focus.
            fill = Anim.mix(0, Theme.SURFACE_2, h);
            border = Anim.mix(0, Theme.BORDER, h);
            text = Anim.mix(Theme.MUTED, Theme.TEXT, h);
        }
        Draw.box(g, getX(), getY(), getWidth(), getHeight(), 3, fill, border);
        // The label is cut with "..." to leave 3px of padding on each side.
        String s = Draw.fit(font, getMessage().getString(), getWidth() - 6);
        // Centres an 8px-tall line of text, e.g. height 24 puts it 8px down.
        g.text(font, s, getX() + (getWidth() - font.width(s)) / 2, getY() + (getHeight() - 8) / 2, text);
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // Runs the action directly; the key path below checks active, visible and focus itself and
        // plays the click sound.
        onPress.run();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (active && visible && isFocused() && event.isSelection()) {
            playDownSound(Minecraft.getInstance().getSoundManager());
            onPress.run();
            return true;
        }
        return false;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput out) {
        defaultButtonNarrationText(out);
    }
}
