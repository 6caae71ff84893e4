/*
 * Draws one feature as a fixed-height card widget and routes its clicks. Each frame the render
 * method eases two animations, hover and the switch knob, toward targets read from the hover state
 * and feature.enabled(), then blends colours by those eased values for the border, badge, switch
 * and options link. switchX() is shared by drawing and the click hit test, so the drawn switch and
 * its clickable area move together. A click inside the padded switch area flips the feature; any
 * other click runs the options callback given by the caller.
 */
package com.velnelix.companion.ui;

import com.velnelix.companion.Companion;
import com.velnelix.companion.feature.Feature;
import com.velnelix.companion.rt.S;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;

/**
 * A module row: tinted icon badge, name, description, a keybind chip + hold
 * label, a clickable ON/OFF switch and the options link. Clicking the card
 * body opens the module's options.
 */
public class ModuleCard extends AbstractWidget {
    public static final int H = 64;

    private final Feature feature;
    private final Runnable openOptions;
    private final Anim hover = new Anim(0f, 18f);
    private final Anim knob;

    public ModuleCard(int x, int y, int w, Feature feature, Runnable openOptions) {
        super(x, y, w, H, feature.name());
        this.feature = feature;
        this.openOptions = openOptions;
        // Seeded from the feature's current state so the knob's start value already matches its
        // first target.
        this.knob = new Anim(feature.enabled() ? 1f : 0f, 16f);
    }

    private int switchX() {
        // A 10 px right margin plus the 26 px switch width; with x=100 and w=300 this gives 364,
        // so the switch ends at 390, 10 short of the card's right edge.
        return getX() + getWidth() - 10 - 26;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) {
        Font f = Minecraft.getInstance().font;
        int x = getX();
        int y = getY();
        int w = getWidth();
        boolean on = feature.enabled();
        float h = hover.to(isHovered() ? 1f : 0f);
        float k = knob.to(on ? 1f : 0f);

        // The border first blends toward the hover colour by h, then up to 80% toward the feature
        // colour at alpha 150 as the knob reaches on.
        int border = Anim.mix(Anim.mix(Theme.BORDER, Theme.BORDER_HOVER, h), Theme.alpha(feature.color, 150), k * 0.8f);
        Draw.box(g, x, y, w, H, 4, Anim.mix(Theme.SURFACE, Theme.SURFACE_2, h), border);

        // Tinted icon badge with the feature's glyph.
        Draw.round(g, x + 10, y + 10, 22, 22, 3, Theme.alpha(feature.color, 40 + (int) (50 * k)));
        g.text(f, feature.icon, x + 10 + 11 - f.width(feature.icon) / 2, y + 17, feature.color);

        // Text column, reserving space for the switch on the right.
        int textW = w - 10 - 22 - 8 - 44;
        // textW takes the 10+22+8 px left of the text and 44 px for the switch off the width, so
        // w=300 gives 216; the description below uses the wider w-50 because it sits under the
        // switch row.
        g.text(f, Draw.fit(f, feature.name().getString(), textW), x + 40, y + 10, Theme.TEXT);
        List<String> desc = Draw.wrap(f, feature.desc().getString(), w - 50);
        // At most two description lines are drawn, at y+22 and y+32.
        for (int i = 0; i < Math.min(2, desc.size()); i++) {
            String line = desc.get(i);
            // When wrapping produced more than two lines, the second shown line is passed through
            // Draw.fit at the same width.
            if (i == 1 && desc.size() > 2) {
                line = Draw.fit(f, line + "", w - 50);
            }
            g.text(f, line, x + 40, y + 22 + i * 10, Theme.MUTED);
        }

        // Clickable ON/OFF switch, accent-filled when on.
        int sx = switchX();
        int sy = y + 9;
        Draw.round(g, sx, sy, 26, 13, 3, Anim.mix(Theme.BORDER_HOVER, Theme.ACCENT, k));
        // The knob moves 13 px with k: at k=0 it sits at sx+2, at k=1 at sx+15, ending at sx+24
        // inside the 26 px track.
        Draw.round(g, sx + 2 + Math.round(13f * k), sy + 2, 9, 9, 2, Anim.mix(Theme.MUTED, Theme.ON_ACCENT, k));

        // Keybind chip with a thin border.
        int fy = y + H - 16;
        String key = feature.keyName();
        // An empty key name falls back to a translated placeholder, drawn in FAINT below.
        String keyText = key.isEmpty() ? Companion.tr(S.d("")).getString() : key;
        int chipW = f.width(keyText) + 10;
        Draw.box(g, x + 40, fy - 2, chipW, 12, 2, Theme.SURFACE_3, Theme.BORDER);
        g.text(f, keyText, x + 40 + 5, fy, key.isEmpty() ? Theme.FAINT : Theme.TEXT);
        // "hold" toggle mode label.
        if (feature.holdKey()) {
            g.text(f, Companion.tr(S.d("")).getString(), x + 40 + chipW + 4, fy, Theme.FAINT);
        }
        // Options link.
        String link = Companion.tr(S.d("")).getString() + "";
        // Right-aligned with the same 10 px margin, shifting toward ACCENT as hover rises.
        g.text(f, link, x + w - 10 - f.width(link), fy, Anim.mix(Theme.FAINT, Theme.ACCENT, h));
    }

    @Override
    public void onClick(MouseButtonEvent mouseButtonEvent, boolean isDoubleClick) {
        double mx = mouseButtonEvent.x();
        double my = mouseButtonEvent.y();
        // The hit box starts 4 px left of the switch and spans 34x22 from y+4, larger than the
        // 26x13 track drawn at y+9.
        if (Draw.inside(mx, my, switchX() - 4, getY() + 4, 34, 22)) {
            // Clicking the switch toggles the feature.
            feature.setEnabled(!feature.enabled());
        } else {
            openOptions.run();
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) {
        defaultButtonNarrationText(narration);
    }
}
