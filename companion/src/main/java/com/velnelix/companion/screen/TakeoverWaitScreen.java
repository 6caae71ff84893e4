package com.velnelix.companion.screen;

import com.velnelix.companion.Companion;
import com.velnelix.companion.rt.S;
import com.velnelix.companion.ui.Draw;
import com.velnelix.companion.ui.FlatButton;
import com.velnelix.companion.ui.Theme;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

/**
 * Holding screen shown while a pending join is in progress. It displays the
 * current join status and offers a button (and Esc) that cancels the pending
 * join and returns to the parent screen.
 */
public class TakeoverWaitScreen extends Screen {
    private final Screen parent;
    private static final int CARD_H = 96;

    public TakeoverWaitScreen(Screen parent) {
        super(Companion.tr(S.d("")));
        this.parent = parent;
    }

    private int cardW() {
        return Math.min(340, width - 30);
    }

    private int cardY() {
        return Math.max(8, (height - CARD_H) / 2);
    }

    @Override
    protected void init() {
        int cw = cardW();
        int cx = (width - cw) / 2;
        int cy = cardY();
        addRenderableWidget(new FlatButton(cx + cw - 16 - 100, cy + CARD_H - 34, 100, 22,
                Companion.tr(S.d("")), FlatButton.Variant.SECONDARY, this::onClose));
    }

    @Override
    public void onClose() {
        Companion.cancelPendingJoin();
        minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return true;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        g.fill(0, 0, width, height, Theme.BACKDROP);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        extractBackground(g, mouseX, mouseY, delta);
        int cw = cardW();
        int cx = (width - cw) / 2;
        int cy = cardY();
        Draw.box(g, cx, cy, cw, CARD_H, 4, Theme.SURFACE, Theme.BORDER);

        g.text(font, Companion.tr(S.d("")).getString(),
                cx + 16, cy + 14, Theme.TEXT);
        // Animated suffix that cycles every 400 ms so the screen visibly stays alive.
        String dots = S.d("")
                .repeat((int) (System.currentTimeMillis() / 400 % 4));
        g.text(font, Draw.fit(font, Companion.pendingJoinStatus().getString() + dots, cw - 32), cx + 16, cy + 32,
                Theme.MUTED);

        super.extractRenderState(g, mouseX, mouseY, delta);
    }
}
