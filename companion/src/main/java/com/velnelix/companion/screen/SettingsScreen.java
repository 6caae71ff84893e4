/*
 * Shows and edits the companion settings, with each change written straight to Companion.config
 * and saved. layout() turns the scroll offset into the y position of each card, and init() places
 * every widget at those positions. Any change that affects the layout (scrolling, cycling the
 * corner or bot, adding or deleting a mapping, unlinking) calls rebuildWidgets(), which runs
 * init() again. Changes that call saveAddress() first copy the half-typed address into addressText
 * so the new text field can restore it. extractRenderState draws the cards at the same
 * coordinates, then the widgets, then the top bar over anything scrolled beneath it.
 */
package com.velnelix.companion.screen;

import com.velnelix.api.Bot;
import com.velnelix.companion.Companion;
import com.velnelix.companion.CompanionConfig;
import com.velnelix.companion.rt.S;
import com.velnelix.companion.ui.Draw;
import com.velnelix.companion.ui.FlatButton;
import com.velnelix.companion.ui.FlatTextField;
import com.velnelix.companion.ui.Nav;
import com.velnelix.companion.ui.Theme;
import com.velnelix.companion.ui.Toggle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * All settings on one scrolling page: account/link, toggles and quick-join
 * mappings. Every scrolled widget is registered, but only those lying fully
 * inside the viewport below the top bar are shown and active, so the list
 * keeps scrolling without overlapping the bar.
 */
public class SettingsScreen extends Screen implements Nav.Host {
    /**
     * Height of the top bar; the scroll viewport and the visibility test both start below it.
     */
    private static final int BAR_H = 30;

    private final Screen parent;

    /**
     * The field is recreated on every init(), so addressText is what carries the typed address
     * across rebuilds, and pick indexes Companion.bots, with -1 meaning no bot chosen.
     */
    private FlatTextField addressField;
    private String addressText = "";
    private int pick = -1;

    /**
     * Pixel offset subtracted from every card's y, kept between 0 and the max scroll computed from
     * contentH.
     */
    private int scroll;

    private int contentH;
    /**
     * Bar widgets are drawn again after the bar itself; only scrolled widgets get the viewport
     * visibility test.
     */
    private final List<AbstractWidget> barWidgets = new ArrayList<>();
    private final List<AbstractWidget> scrolled = new ArrayList<>();

    public SettingsScreen(Screen parent) {
        super(Companion.tr(S.d("")));
        this.parent = parent;
    }

    @Override
    public Screen navParent() {
        return parent;
    }

    /**
     * Four entries, indexed by the clamped hudCorner value.
     */
    private static final String[] CORNERS = {
        S.d(""),
        S.d(""),
        S.d(""),
        S.d("")
    };

    private Component cornerText() {
        // Clamps so a stray config value cannot index outside CORNERS, e.g. 7 becomes 3 and -2
        // becomes 0.
        int c = Math.max(0, Math.min(3, Companion.config.hudCorner));
        return Companion.tr(S.d(""),
                Companion.tr("settings.corner." + CORNERS[c]));
    }

    private int cx;
    private int cw;
    private int accountY;
    private int behaviourY;
    private int quickJoinY;
    private int quickJoinH;
    private int hintLines;
    private int mapY;
    private int addY;
    // Re-measured whenever the mapping list changes, so the card grows with it
    // instead of reserving room for a fixed number of rows.

    private List<String> hint = new ArrayList<>();

    /**
     * Example: width 500 and scroll 0 give cw 440, cx 30, accountY 42, behaviourY 100 and
     * quickJoinY 198. With two hint lines mapY is 278, and with three mappings addY is 354 and
     * quickJoinH is 216.
     */
    private void layout() {
        cw = Math.min(440, width - 24);
        cx = (width - cw) / 2;
        int y = 42 - scroll;
        accountY = y;
        y += 58;
        behaviourY = y;
        y += 98;
        quickJoinY = y;
        hint = Draw.wrap(font,
                Companion.tr(S.d("")).getString(),
                cw - 24);
        int mappings = Companion.config.mappings.size();
        int yy = quickJoinY + 40 + hint.size() * 10 + 6; // below header + toggle + hint
        mapY = yy + 14;
        addY = mapY + (mappings == 0 ? 18 : mappings * 24) + 4;
        // Covers the address field, the picker row 26 below it (22 tall) and 12 of padding.
        quickJoinH = addY + 26 + 22 + 12 - quickJoinY;
        // Scroll cancels out here, so contentH is the same at any offset (384 in the example
        // above).
        contentH = quickJoinY + quickJoinH + 12 - (42 - scroll);
    }

    @Override
    protected void init() {
        // rebuildWidgets clears the screen's own widget list, but these lists must be reset here
        // or stale widgets would pile up.
        scrolled.clear();
        layout();
        // Clamp after a mapping was deleted.
        int viewH = height - BAR_H - 24;
        int maxScroll = Math.max(0, contentH - viewH);
        if (scroll > maxScroll) {
            scroll = maxScroll;
            // Layout runs again so the widgets below are placed for the clamped offset.
            layout();
        }
        barWidgets.clear();

        // Tabs go into barWidgets so they can be drawn again above the bar.
        Nav.addTabs(this, Nav.Page.SETTINGS, widget -> barWidgets.add(addRenderableWidget(widget)));
        Component close = Companion.tr(S.d(""));
        int closeW = font.width(close) + 18;
        // Right-aligned, with the label width plus 18 of padding.
        barWidgets.add(addRenderableWidget(new FlatButton(width - 10 - closeW, 4, closeW, 22, close,
                FlatButton.Variant.GHOST, this::onClose)));

        boolean linked = Companion.linked();
        if (linked) {
            scrolled.add(addRenderableWidget(new FlatButton(cx + cw - 12 - 130, accountY + 14, 130, 22,
                    Companion.tr(S.d("")),
                    FlatButton.Variant.DANGER, () -> {
                        // After clearing credentials and reloading, the rebuild makes the linked
                        // check fail and shows the link button instead.
                        CompanionConfig.deleteCredentials();
                        Companion.reloadClient();
                        rebuildWidgets();
                    })));
        } else {
            scrolled.add(addRenderableWidget(new FlatButton(cx + cw - 12 - 130, accountY + 14, 130, 22,
                    Companion.tr(S.d("")),
                    FlatButton.Variant.PRIMARY, () -> minecraft.gui.setScreen(new LinkScreen(this)))));
        }

        scrolled.add(addRenderableWidget(new Toggle(cx + 12, behaviourY + 22, cw - 24, 16,
                Companion.tr(S.d("")), Companion.config.hud,
                v -> {
                    Companion.config.hud = v;
                    Companion.config.save();
                })));
        scrolled.add(addRenderableWidget(new Toggle(cx + 12, behaviourY + 42, cw - 24, 16,
                Companion.tr(S.d("")),
                Companion.config.checkUpdates, v -> {
                    Companion.config.checkUpdates = v;
                    Companion.config.save();
                })));
        scrolled.add(addRenderableWidget(new FlatButton(cx + 12, behaviourY + 62, cw - 24, 20, cornerText(),
                FlatButton.Variant.SECONDARY, () -> {
                    // The max keeps negative values from producing a negative modulo: -1 gives 1,
                    // 3 wraps to 0.
                    Companion.config.hudCorner = (Math.max(0, Companion.config.hudCorner) + 1) % 4;
                    Companion.config.save();
                    saveAddress();
                    rebuildWidgets();
                })));

        scrolled.add(addRenderableWidget(new Toggle(cx + 12, quickJoinY + 22, cw - 24, 16,
                Companion.tr(S.d("")),
                Companion.config.takeover, v -> {
                    Companion.config.takeover = v;
                    Companion.config.save();
                })));

        for (int i = 0; i < Companion.config.mappings.size(); i++) {
            // A copy of i for the lambda; each delete button removes its own row by index.
            int idx = i;
            scrolled.add(addRenderableWidget(new FlatButton(cx + cw - 12 - 70, mapY + i * 24 + 1, 70,
                    20,
                    Companion.tr(S.d("")),
                    FlatButton.Variant.DANGER, () -> {
                        saveAddress();
                        Companion.config.mappings.remove(idx);
                        Companion.config.save();
                        rebuildWidgets();
                    })));
        }

        // setValue restores the saved text, and the responder keeps addressText current as the
        // user types.
        addressField = new FlatTextField(font, cx + 12, addY, cw - 24, 22,
                Companion.tr(S.d("")));
        addressField.setMaxLength(100);
        addressField.setValue(addressText);
        addressField.setResponder(s -> addressText = s);
        scrolled.add(addRenderableWidget(addressField));
        // The picker takes the width left after the 72-pixel add button and an 8-pixel gap, e.g.
        // 336 when cw is 440.
        int pw = cw - 24 - 72 - 8;
        scrolled.add(addRenderableWidget(new FlatButton(cx + 12, addY + 26, pw, 22, botPickText(),
                FlatButton.Variant.SECONDARY, () -> {
                    // Returning early avoids a modulo by zero when no bots are loaded.
                    if (Companion.bots.isEmpty()) {
                        return;
                    }
                    // Cycles through the bots starting from 0 when nothing is picked; if the list
                    // has shrunk, the modulo still lands in range.
                    pick = (pick + 1) % Companion.bots.size();
                    saveAddress();
                    rebuildWidgets();
                })));
        scrolled.add(addRenderableWidget(new FlatButton(cx + cw - 12 - 72, addY + 26, 72, 22,
                Companion.tr(S.d("")),
                FlatButton.Variant.PRIMARY, this::addMapping)));

        // A widget is shown and clickable only if its top is at or below the bar and its bottom is
        // within the screen height, so partly hidden rows drop out.
        int top = BAR_H + 1;
        for (AbstractWidget w : scrolled) {
            boolean vis = w.getY() >= top && w.getY() + w.getHeight() <= height;
            w.visible = vis;
            w.active = vis;
        }
    }

    private void saveAddress() {
        // Null until the first init(), so nothing is copied then.
        if (addressField != null)
            addressText = addressField.getValue();
    }

    private Component botPickText() {
        // Out of range both when nothing is picked and when the bot list shrank after picking; a
        // placeholder label is shown instead.
        if (pick < 0 || pick >= Companion.bots.size())
            return Companion.tr(S.d(""),
                    Companion.tr(S
                            .d("")));
        return Companion.tr(S.d(""),
                Companion.bots.get(pick).name);
    }

    private void addMapping() {
        String addr = addressField.getValue().trim();
        // Silently does nothing unless both an address and a valid bot are set.
        if (addr.isEmpty() || pick < 0 || pick >= Companion.bots.size())
            return;
        Bot bot = Companion.bots.get(pick);
        CompanionConfig.Mapping m = new CompanionConfig.Mapping();
        m.address = addr;
        m.botId = bot.id;
        m.botName = bot.name;
        Companion.config.mappings.add(m);
        Companion.config.save();
        // Clearing the text makes the rebuilt field empty; the bot pick is kept for the next
        // mapping.
        addressText = "";
        rebuildWidgets();
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Uses the same viewport height as the clamp in init().
        int viewH = height - BAR_H - 24;
        int maxScroll = Math.max(0, contentH - viewH);
        // Leaves the event to the default handler when the content fits or the scroll is only
        // horizontal.
        if (maxScroll <= 0 || sy == 0)
            return super.mouseScrolled(mx, my, sx, sy);
        saveAddress(); // a half-typed address survives the scroll rebuild
        // Moves 24 pixels per event using only the sign, e.g. sy of -3 from scroll 0 gives 24,
        // limited to maxScroll.
        scroll = Math.max(0, Math.min(maxScroll, scroll - (int) Math.signum(sy) * 24));
        rebuildWidgets();
        return true;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        g.fill(0, 0, width, height, Theme.BACKDROP);
    }

    private void card(GuiGraphicsExtractor g, int y, int h, String headerKey) {
        Draw.box(g, cx, y, cw, h, 3, Theme.SURFACE, Theme.BORDER);
        // Locale.ROOT keeps the uppercase header the same whatever the user's system locale is.
        g.text(font, Companion.tr(headerKey).getString().toUpperCase(Locale.ROOT), cx + 12, y + 8,
                Theme.FAINT);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        extractBackground(g, mouseX, mouseY, delta);

        // -- account card ---------------------------------------------------
        card(g, accountY, 50, S.d(""));
        boolean linked = Companion.linked();
        Draw.dot(g, cx + 12, accountY + 28, 6, linked ? Theme.ACCENT : Theme.OFFLINE);
        // The width limit keeps the status text clear of the 130-pixel button on the right.
        g.text(font,
                Draw.fit(font,
                        Companion.tr(linked ? S.d("")
                                : S.d("")).getString(),
                        cw - 12 - 130 - 40),
                cx + 24, accountY + 26, Theme.TEXT);

        // -- behaviour card -------------------------------------------------
        card(g, behaviourY, 90, S.d(""));

        // -- quick-join card --------------------------------------------------
        card(g, quickJoinY, quickJoinH, S.d(""));
        // Starts at the same offset and 10-pixel step that layout() reserved for the hint.
        int hy = quickJoinY + 40;
        for (String line : hint) {
            g.text(font, line, cx + 12, hy, Theme.MUTED);
            hy += 10;
        }
        g.text(font, Companion.tr(S.d("")).getString(),
                cx + 12, mapY - 12, Theme.TEXT);
        List<CompanionConfig.Mapping> maps = Companion.config.mappings;
        // With no mappings, layout reserves 18 pixels, and this placeholder fills them.
        if (maps.isEmpty())
            g.text(font,
                    Companion.tr(S.d("")).getString(),
                    cx + 12, mapY + 2, Theme.FAINT);
        for (int i = 0; i < maps.size(); i++) {
            CompanionConfig.Mapping m = maps.get(i);
            int ry = mapY + i * 24;
            // Row box stops 76 pixels short, leaving room for the 70-pixel delete button beside
            // it.
            Draw.box(g, cx + 12, ry, cw - 24 - 76, 22, 3, Theme.SURFACE_2, Theme.BORDER);
            // Uses the bot id when no bot name was stored.
            String line = m.address + "" + (m.botName.isBlank() ? m.botId : m.botName);
            g.text(font, Draw.fit(font, line, cw - 24 - 76 - 16), cx + 20, ry + 7, Theme.TEXT);
        }

        // Draws all registered widgets; the bar is then painted over scrolled widgets that pass
        // under it, and the bar widgets are drawn a second time so they stay on top.
        super.extractRenderState(g, mouseX, mouseY, delta);
        Nav.drawBar(g, width);
        for (AbstractWidget w : barWidgets)
            w.extractRenderState(g, mouseX, mouseY, delta);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }
}
