/*
 * Lets the player enter a new nickname, validate it against NickChanger.VALID and apply it, reset
 * it to the original, or cancel back to the parent screen. The typed text lives in its own field
 * so it survives init running again, and cardW and cardY give init and rendering the same card
 * position.
 */
package com.velnelix.companion.screen;

import com.velnelix.companion.Companion;
import com.velnelix.companion.nick.NickChanger;
import com.velnelix.companion.rt.S;
import com.velnelix.companion.ui.Draw;
import com.velnelix.companion.ui.FlatButton;
import com.velnelix.companion.ui.FlatTextField;
import com.velnelix.companion.ui.Theme;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/** Screen for changing the client nickname. */
public class NickScreen extends Screen {
    private static final int CARD_H = 190;

    private final Screen parent;
    private FlatTextField field;
    /**
     * Starts as the current nickname, follows every edit and is put back into the new field
     * whenever init runs.
     */
    private String text;
    /**
     * Validation message shown under the field; any edit clears it.
     */
    private Component error;

    public NickScreen(Screen parent) {
        super(Companion.tr(S.d("")));
        this.parent = parent;
        this.text = NickChanger.current();
    }

    private int cardW() {
        // Card width is capped at 340 and otherwise leaves a 15 px margin on each side.
        return Math.min(340, width - 30);
    }

    private int cardY() {
        // Centred vertically but never higher than y=8 on short screens.
        return Math.max(8, (height - CARD_H) / 2);
    }

    @Override
    protected void init() {
        int cw = cardW();
        int cx = (width - cw) / 2;
        int cy = cardY();

        field = new FlatTextField(font, cx + 16, cy + 44, cw - 32, 20,
                Companion.tr(S.d("")));
        field.setMaxLength(16);
        field.setValue(text);
        field.setResponder(v -> {
            text = v;
            error = null;
        });
        addRenderableWidget(field);
        setFocused(field);
        field.setFocused(true);

        // Three buttons share the inner width with two 8 px gaps; e.g. cw 340 gives (340-48)/3 =
        // 97 px each.
        int bw = (cw - 32 - 16) / 3;
        int by = cy + CARD_H - 36;
        addRenderableWidget(new FlatButton(cx + 16, by, bw, 22, Companion.tr(S.d("")),
                FlatButton.Variant.PRIMARY, this::apply));
        FlatButton reset = addRenderableWidget(new FlatButton(cx + 16 + bw + 8, by, bw, 22,
                Companion.tr(S.d("")), FlatButton.Variant.SECONDARY, () -> {
                    NickChanger.reset();
                    onClose();
                }));
        // Reset is only usable while a changed nickname is in effect.
        reset.active = NickChanger.changed();
        addRenderableWidget(new FlatButton(cx + 16 + 2 * (bw + 8), by, bw, 22,
                Companion.tr(S.d("")), FlatButton.Variant.SECONDARY, this::onClose));
    }

    private void apply() {
        String n = text.trim();
        // An invalid name sets the error and leaves the screen open so it can be corrected.
        if (!NickChanger.VALID.matcher(n).matches()) {
            error = Companion.tr(S.d(""));
            return;
        }
        NickChanger.apply(n);
        onClose();
    }

    @Override
    public boolean keyPressed(KeyEvent e) {
        // Keys 40 and 88 confirm the entered name
        if (e.key() == 40 || e.key() == 88) {
            apply();
            return true;
        }
        return super.keyPressed(e);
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
        g.text(font, Companion.tr(S.d("")).getString(), cx + 16, cy + 14, Theme.TEXT);
        g.text(font, Draw.fit(font, Companion.tr(S.d(""),
                NickChanger.originalName()).getString(), cw - 32), cx + 16, cy + 28, Theme.MUTED);

        // Text below the field shifts down 12 px when an error line is shown.
        int y = cy + 72;
        if (error != null) {
            g.text(font, error.getString(), cx + 16, y, Theme.DANGER);
            y += 12;
        }
        // The note differs depending on whether a level is loaded, and is wrapped to the card's
        // inner width at 10 px per line.
        String note = Companion.tr(minecraft.level != null
                ? S.d("") : S.d("")).getString();
        for (String l : Draw.wrap(font, note, cw - 32)) {
            g.text(font, l, cx + 16, y, Theme.FAINT);
            y += 10;
        }
        // Widgets are drawn last, on top of the card.
        super.extractRenderState(g, mouseX, mouseY, delta);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }
}
