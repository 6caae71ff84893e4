/*
 * A clickable row for one bot in a list. It shows a state-colored dot and the bot's name, and in
 * the non-compact layout the server address on a second line. When the row is selected, hovered or
 * focused, it draws a rounded outline and a fill behind the content. A mouse click or a selection
 * key while focused runs the supplied action, and narration reads the bot name given as the widget
 * message.
 */
package com.velnelix.companion.ui;

import com.velnelix.api.Bot;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class BotListItem extends AbstractWidget {
    private final Bot bot;
    /**
     * Both flags are fixed at construction, so a change in selection or layout needs a new widget.
     */
    private final boolean selected;
    private final boolean compact;
    private final Runnable action;

    public BotListItem(int x, int y, int w, int h, Bot b, boolean selected, boolean compact, Runnable action) {
        super(x, y, w, h, Component.literal(b.name));
        this.bot = b;
        this.selected = selected;
        this.compact = compact;
        this.action = action;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        boolean hover = isHovered();
        int x = getX(), y = getY(), w = getWidth(), h = getHeight();

        // Selection takes precedence over hover and focus. Each branch fills the full rectangle
        // and then one inset by one pixel, which leaves a one-pixel rounded border.
        if (selected) {
            Draw.round(g, x, y, w, h, 3, Theme.alpha(Theme.ACCENT, 190));
            Draw.round(g, x + 1, y + 1, w - 2, h - 2, 2, Theme.SURFACE_2);
        } else if (hover || isFocused()) {
            // Focus wins over hover for the border color.
            Draw.round(g, x, y, w, h, 3, isFocused() ? Theme.alpha(Theme.ACCENT, 160) : Theme.BORDER);
            Draw.round(g, x + 1, y + 1, w - 2, h - 2, 2, Theme.SURFACE_2);
        }

        int color = Theme.stateColor(bot.state);
        // Vertically centers the 6-pixel dot; with h=24 it sits at y+9.
        Draw.dot(g, x + 8, y + (h - 6) / 2, 6, color);

        int tx = x + 20;
        // Text starts after the dot area and keeps 6 pixels of right padding; the name and server
        // are truncated to this width.
        int tw = w - 20 - 6;
        if (compact) {
            g.text(font, Draw.fit(font, bot.name, tw), tx, y + (h - 8) / 2, Theme.TEXT);
        } else {
            g.text(font, Draw.fit(font, bot.name, tw), tx, y + 5, Theme.TEXT);
            // The port is appended only when it is positive and not 25565, so port 25566 gives
            // "host:25566" while 0 or 25565 gives just "host".
            String server = bot.serverHost + (bot.serverPort > 0 && bot.serverPort != 25565 ? ":" + bot.serverPort : "");
            g.text(font, Draw.fit(font, server, tw), tx, y + 16, Theme.FAINT);
        }
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        action.run();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Keyboard activation requires the row to be active, visible and focused, and it plays the
        // press sound before running the action.
        if (this.active && this.visible && this.isFocused() && event.isSelection()) {
            this.playDownSound(Minecraft.getInstance().getSoundManager());
            action.run();
            return true;
        }
        return false;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) { defaultButtonNarrationText(narrationElementOutput); }
}
