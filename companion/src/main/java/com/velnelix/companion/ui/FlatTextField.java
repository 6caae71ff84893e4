/*
 * A borderless EditBox that paints its own flat, rounded frame. The text area is inset by PAD on
 * each side, while outerX and outerW keep the full bounds so the border and console-colored fill
 * cover the whole requested width.
 */
package com.velnelix.companion.ui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class FlatTextField extends EditBox {
    private final int outerX;
    private final int outerW;
    private static final int PAD = 7;

    public FlatTextField(Font font, int x, int y, int w, int h, Component hint) {
        // With x=10 and w=100, the text area starts at 17 and is 86 wide.
        super(font, x + PAD, y, w - PAD * 2, h, hint);
        this.outerX = x;
        this.outerW = w;
        setBordered(false);
        setHint(hint);
        setTextColor(Theme.TEXT);
        setTextColorUneditable(Theme.FAINT);
    }

    @Override
    public void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Focus wins over hover when choosing the border color.
        int border = isFocused() ? Theme.ACCENT : (isHovered() ? Theme.BORDER_HOVER : Theme.BORDER);
        Draw.round(g, outerX, getY(), outerW, getHeight(), 3, border);
        Draw.round(g, outerX + 1, getY() + 1, outerW - 2, getHeight() - 2, 2, Theme.CONSOLE);
        // The base rendering runs last so the text and cursor appear over the painted background.
        super.extractWidgetRenderState(g, mouseX, mouseY, partialTick);
    }
}
