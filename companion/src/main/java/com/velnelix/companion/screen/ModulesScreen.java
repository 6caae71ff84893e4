/*
 * Shows every feature as a scrollable grid of cards, filtered by category chips and a text search,
 * and opens a settings dialog over the grid for the card clicked. Layout is computed in init. Each
 * change of filter, query, scroll or open dialog is stored in a field and applied by rebuilding
 * all widgets rather than moving them. The filter, query and scroll offset are static, so they
 * outlive the screen instance. Rendering draws the clipped cards, then the nav bar and its
 * widgets, then the dimmed dialog layer on top.
 */
package com.velnelix.companion.screen;

import com.velnelix.companion.Companion;
import com.velnelix.companion.feature.Feature;
import com.velnelix.companion.feature.Features;
import com.velnelix.companion.feature.Setting;
import com.velnelix.companion.rt.S;
import com.velnelix.companion.ui.Draw;
import com.velnelix.companion.ui.FlatButton;
import com.velnelix.companion.ui.FlatTextField;
import com.velnelix.companion.ui.ModuleCard;
import com.velnelix.companion.ui.Nav;
import com.velnelix.companion.ui.Theme;
import com.velnelix.companion.ui.Toggle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class ModulesScreen extends Screen implements Nav.Host {
    /**
     * Height of the top nav bar, which the chips, the grid and the dialog are placed below.
     */
    private static final int BAR_H = 30;
    private static final int GAP = 8;

    private final Screen parent;
    /**
     * Null selects every category; static so the choice persists when the screen is reopened.
     */
    private static Feature.Category filter;
    private static String query = "";
    private static int scroll;

    /**
     * Bar widgets and cards are tracked separately so they can be disabled while the dialog is
     * open and skipped when the dialog draws its own widgets.
     */
    private final List<AbstractWidget> barWidgets = new ArrayList<>();
    private final List<AbstractWidget> cards = new ArrayList<>();
    /**
     * Grid geometry computed by init and read again by scrolling and rendering.
     */
    private int gridTop, gridX, gridW, cols, contentH;
    private FlatTextField search;
    /**
     * Feature whose settings dialog is shown, or null when no dialog is open.
     */
    private Feature open;
    private int dlgX, dlgY, dlgW, dlgH;

    public ModulesScreen(Screen parent) {
        super(Companion.tr(S.d("")));
        this.parent = parent;
    }

    @Override
    public Screen navParent() {
        return parent;
    }

    /**
     * Keeps the order of Features.ALL; the trimmed, lower-cased query must be a substring of the
     * name or the description, and an empty query lets every feature of the category through.
     */
    private List<Feature> visible() {
        String q = query.trim().toLowerCase(Locale.ROOT);
        List<Feature> out = new ArrayList<>();
        for (Feature f : Features.ALL) {
            if (filter != null && f.category != filter) {
                continue;
            }
            if (!q.isEmpty()
                    && !f.name().getString().toLowerCase(Locale.ROOT).contains(q)
                    && !f.desc().getString().toLowerCase(Locale.ROOT).contains(q)) {
                continue;
            }
            out.add(f);
        }
        return out;
    }

    @Override
    protected void init() {
        // init runs again on every rebuild, so the lists must be emptied or they would keep
        // widgets that were already removed.
        barWidgets.clear();
        cards.clear();
        Nav.addTabs(this, Nav.Page.MODULES, w -> barWidgets.add(addRenderableWidget(w)));
        Component close = Companion.tr(S.d(""));
        int cw = font.width(close) + 18;
        barWidgets.add(addRenderableWidget(new FlatButton(width - 10 - cw, 4, cw, 22,
                close, FlatButton.Variant.GHOST, this::onClose)));

        // Category chips + search
        int y = BAR_H + 10;
        int x = 12;
        x = chip(null, x, y);
        for (Feature.Category c : Feature.Category.values()) {
            x = chip(c, x, y);
        }
        // The search box takes the space right of the chips, clamped to 90..180; e.g. width 600
        // with chips ending at x=400 gives min(180, 176) = 176.
        int sw = Math.max(90, Math.min(180, width - x - 24));
        search = new FlatTextField(font, width - 12 - sw, y, sw, 20,
                Companion.tr(S.d("")));
        search.setValue(query);
        search.setResponder(s -> {
            // Repeating the current text triggers no rebuild.
            if (s.equals(query)) {
                return;
            }
            query = s;
            scroll = 0;
            // The rebuild creates a new text field in search, so focus is handed back to it to let
            // typing continue.
            rebuildWidgets();
            setFocused(search);
            search.setFocused(true);
        });
        barWidgets.add(addRenderableWidget(search));

        gridTop = y + 30;
        gridW = Math.min(width - 24, 760);
        gridX = (width - gridW) / 2;
        // Cards need about 228 px each; e.g. width 800 gives gridW 760, (760+8)/228 = 3 columns of
        // (760-16)/3 = 248 px, while width 400 gives one column.
        cols = Math.max(1, Math.min(3, (gridW + GAP) / 228));
        int cardW = (gridW - GAP * (cols - 1)) / cols;

        List<Feature> list = visible();
        // Rows round up; e.g. 7 features in 3 columns make 3 rows and contentH 216.
        int rows = (list.size() + cols - 1) / cols;
        contentH = rows * 72;
        int viewH = height - gridTop - 8;
        // Clamps the stored offset, since a new filter, fewer results or a resize can shrink the
        // scrollable range below it.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, contentH - viewH)));

        for (int i = 0; i < list.size(); i++) {
            Feature f = list.get(i);
            int cx = gridX + (i % cols) * (cardW + GAP);
            // Cards are placed at their scrolled position on each rebuild instead of being moved
            // later.
            int cy = gridTop + (i / cols) * 72 - scroll;
            ModuleCard card = addRenderableWidget(new ModuleCard(cx, cy, cardW, f, () -> {
                open = f;
                rebuildWidgets();
            }));
            // Only cards at least partly below the bar are shown; a card still hidden by scrolling
            // gets neither drawing nor clicks.
            boolean vis = cy + ModuleCard.H > gridTop && cy < height;
            card.visible = vis;
            // Cards stay inert while the dialog covers them.
            card.active = vis && open == null;
            cards.add(card);
        }

        if (open != null) {
            for (AbstractWidget w : barWidgets) {
                w.active = false;
            }
            initDialog();
        }
    }

    /**
     * A null category is the all-categories chip; the chip matching the filter is drawn as
     * primary, and the next chip's x is returned with a 4 px gap.
     */
    private int chip(Feature.Category c, int x, int y) {
        Component label = c == null ? Companion.tr(S.d(""))
                : Companion.tr("modules.cat." + c.name().toLowerCase(Locale.ROOT));
        int w = font.width(label) + 16;
        barWidgets.add(addRenderableWidget(new FlatButton(x, y, w, 20, label,
                filter == c ? FlatButton.Variant.PRIMARY : FlatButton.Variant.SECONDARY, () -> {
                    filter = c;
                    scroll = 0;
                    rebuildWidgets();
                })));
        return x + w + 4;
    }

    private void initDialog() {
        Feature f = open;
        dlgW = Math.min(320, width - 24);
        // One row for the enabled toggle plus one per setting; e.g. two settings give dlgH = 58 +
        // 72 + 34 = 164.
        int rows = 1 + f.settings.size();
        dlgH = 58 + rows * 24 + 34;
        dlgX = (width - dlgW) / 2;
        dlgY = Math.max(BAR_H + 6, (height - dlgH) / 2);
        // The first row at dlgY+52 and the 24 px step must match the label rows drawn in
        // drawDialog.
        int y = dlgY + 52;
        addRenderableWidget(new Toggle(dlgX + 14, y, dlgW - 28, 18,
                Companion.tr(S.d("")), f.enabled(), f::setEnabled));
        y += 24;
        for (Setting s : f.settings) {
            if (s.kind == Setting.Kind.BOOL) {
                addRenderableWidget(new Toggle(dlgX + 14, y, dlgW - 28, 18,
                        s.label(), s.on(), v -> s.set(v ? 1 : 0)));
            } else {
                // The right button raises the value by step up to max, the one 74 px to its left
                // lowers it down to min; the value text is drawn between them.
                int bx = dlgX + dlgW - 14 - 20;
                addRenderableWidget(new FlatButton(bx, y - 1, 20, 20, Component.literal(S.d("")),
                        FlatButton.Variant.SECONDARY, () -> s.set(Math.min(s.max, s.get() + s.step))));
                addRenderableWidget(new FlatButton(bx - 20 - 54, y - 1, 20, 20, Component.literal(S.d("")),
                        FlatButton.Variant.SECONDARY, () -> s.set(Math.max(s.min, s.get() - s.step))));
            }
            y += 24;
        }
        int by = dlgY + dlgH - 30;
        Component keys = Companion.tr(S.d(""));
        int kw = font.width(keys) + 20;
        addRenderableWidget(new FlatButton(dlgX + 14, by, kw, 20, keys,
                FlatButton.Variant.SECONDARY,
                () -> minecraft.gui.setScreen(new KeyBindsScreen(this, minecraft.options))));
        addRenderableWidget(new FlatButton(dlgX + dlgW - 14 - 70, by, 70, 20,
                Companion.tr(S.d("")), FlatButton.Variant.PRIMARY, () -> {
                    // Closing the dialog rebuilds so cards and bar widgets become active again.
                    open = null;
                    rebuildWidgets();
                }));
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Scrolling only moves the grid when no dialog is open and the content is taller than the
        // view.
        if (open == null && sy != 0) {
            int viewH = height - gridTop - 8;
            int max = Math.max(0, contentH - viewH);
            if (max > 0) {
                query = search.getValue();
                // Each wheel notch moves 30 px in the wheel's direction, clamped to the scroll
                // range.
                scroll = Math.max(0, Math.min(max, scroll - (int) Math.signum(sy) * 30));
                rebuildWidgets();
                return true;
            }
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Key 41 closes the open dialog
        if (open != null && event.key() == 41) {
            open = null;
            rebuildWidgets();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        g.fill(0, 0, width, height, Theme.BACKDROP);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        extractBackground(g, mouseX, mouseY, delta);
        // Counts enabled features across all of them, not only the filtered ones.
        int on = 0;
        for (Feature f : Features.ALL) {
            if (f.enabled()) {
                on++;
            }
        }

        if (cards.isEmpty()) {
            g.centeredText(font, Companion.tr(S.d("")), width / 2,
                    gridTop + 20, Theme.FAINT);
        }
        // Clips cards to the grid area so scrolled cards never paint over the bar.
        g.enableScissor(0, gridTop - 2, width, height);
        for (AbstractWidget c : cards) {
            // A mouse position of -1 keeps the cards from showing hover while the dialog is open.
            c.extractRenderState(g, open == null ? mouseX : -1, open == null ? mouseY : -1, delta);
        }
        g.disableScissor();

        int viewH = height - gridTop - 8;
        if (contentH > viewH) {
            // Thumb length is proportional to the visible share; e.g. viewH 200 and contentH 400
            // give a 100 px thumb, and scroll 100 puts it 50 px below gridTop.
            int thumbH = Math.max(20, viewH * viewH / contentH);
            int by = gridTop + (viewH - thumbH) * scroll / Math.max(1, contentH - viewH);
            Draw.round(g, gridX + gridW + 4, by, 3, thumbH, 1, Theme.BORDER_HOVER);
        }

        Nav.drawBar(g, width);
        String count = Companion.tr(S.d(""), on, Features.ALL.size()).getString();
        for (AbstractWidget w : barWidgets) {
            w.extractRenderState(g, open == null ? mouseX : -1, open == null ? mouseY : -1, delta);
        }
        // The enabled count is right-aligned 10 px left of the search field.
        g.text(font, count, search.getX() - 10 - font.width(count), search.getY() + 6, Theme.FAINT);

        if (open != null) {
            drawDialog(g, mouseX, mouseY, delta);
        }
    }

    private void drawDialog(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        Feature f = open;
        // Dims everything beneath the dialog.
        g.fill(0, 0, width, height, Theme.alpha(0xFF000000, 150));
        Draw.box(g, dlgX, dlgY, dlgW, dlgH, 4, Theme.SURFACE, Theme.BORDER_HOVER);

        Draw.round(g, dlgX + 14, dlgY + 12, 24, 24, 3, Theme.alpha(f.color, 70));
        g.text(font, f.icon, dlgX + 26 - font.width(f.icon) / 2, dlgY + 20, f.color);
        g.text(font, f.name(), dlgX + 46, dlgY + 13, Theme.TEXT);
        g.text(font, Draw.fit(font, f.desc().getString(), dlgW - 60),
                dlgX + 46, dlgY + 26, Theme.MUTED);
        g.fill(dlgX + 1, dlgY + 44, dlgX + dlgW - 1, dlgY + 45, Theme.BORDER);

        int y = dlgY + 52 + 24;
        for (Setting s : f.settings) {
            if (s.kind == Setting.Kind.INT) {
                g.text(font, Draw.fit(font, s.label().getString(), dlgW - 130),
                        dlgX + 14, y + 5, Theme.TEXT);
                String v = f.format(s, s.get());
                // Centres the value between the two step buttons: the plus button starts at
                // dlgW-34 and the minus button ends 54 px left of that, so the midpoint is 27 px
                // left.
                int vx = dlgX + dlgW - 14 - 20 - 27;
                g.text(font, v, vx - font.width(v) / 2, y + 5, Theme.ACCENT);
            }
            y += 24;
        }

        // Dialog widgets are whatever children belong to neither list; drawing them here puts them
        // above the dimming layer.
        for (GuiEventListener c : children()) {
            if (c instanceof AbstractWidget w && !cards.contains(w) && !barWidgets.contains(w)) {
                w.extractRenderState(g, mouseX, mouseY, delta);
            }
        }
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }
}
