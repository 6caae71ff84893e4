/*
 * Builds the panel's bots page from Companion's shared state. A bot list sits on the left; the
 * selected bot gets power buttons, links to the watch and control screens, and one of three tabs.
 * init lays out widgets for the current tab, and tick watches the selected ConsoleSession's
 * version counters to rebuild or rewrap as state changes. Commands, tab completion, macro runs and
 * inventory clicks all go out over the session socket. Selection and tab live in Companion.config,
 * so they survive rebuilds.
 */
package com.velnelix.companion.screen;

import com.google.gson.JsonObject;
import com.velnelix.api.AfkBotClient;
import com.velnelix.api.Bot;
import com.velnelix.api.Macro;
import com.velnelix.companion.Companion;
import com.velnelix.companion.console.AnsiLine;
import com.velnelix.companion.console.ConsoleSession;
import com.velnelix.companion.ui.BotListItem;
import com.velnelix.companion.ui.Draw;
import com.velnelix.companion.ui.FlatButton;
import com.velnelix.companion.ui.FlatTextField;
import com.velnelix.companion.ui.Items;
import com.velnelix.companion.ui.Nav;
import com.velnelix.companion.ui.Theme;
import com.velnelix.companion.ui.UiFont;
import com.mojang.blaze3d.Blaze3D;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** The panel's main page: bot list, the selected bot's state, power, console, macros and inventory. */
public class BotPanelScreen extends Screen implements Nav.Host {
    private static final int BAR_H = 30;
    private static final int LINE_H = 10;
    /** Console links of this scheme carry a command for the command field. */
    static final String CMD_SCHEME = "cmd:";
    private static final String[] TABS = {"console", "macros", "inventory"};

    private final Screen parent;
    private final List<AbstractWidget> barWidgets = new ArrayList<>();
    /**
     * Entries are filled by initInventory and shared by slotAt and drawInventory. Source 1 means
     * the open window and 0 the player inventory; x and y are the screen position of the slot.
     */
    private final List<int[]> slots = new ArrayList<>(); // {window?1:0, slot, x, y}
    /**
     * Console rows already wrapped to the box width, oldest at the top, limited to as many as fit
     * the box.
     */
    private List<List<AnsiLine.Piece>> rows = new ArrayList<>();
    private int mainX, mainW, boxY, boxH, invY;
    /**
     * Session whose macros were last requested, so each session is asked once instead of on every
     * rebuild while its list is still null.
     */
    private ConsoleSession macrosAsked;
    private FlatTextField cmdField;
    /**
     * cmdText and cmdFocus carry the command field's text and focus across rebuildWidgets, which
     * throws the field away.
     */
    private String cmdText = "";
    private boolean cmdFocus, applyingTab;
    private String tabBase;
    /**
     * tabCycle is the index of the completion shown, or -1 when no cycle is in progress. The seen
     * fields hold the session counters last acted on, so tick reacts only to changes.
     */
    private int tabCycle = -1, seenTab, seenUi = -1, seenLines = -1;
    private List<Bot> seenBots;
    private String seenError;

    public BotPanelScreen(Screen parent) {
        super(Companion.tr("botpanel.title"));
        this.parent = parent;
        Companion.refresh(null);
    }

    @Override
    public Screen navParent() {
        return parent;
    }

    /** Replaces the last space-separated word of typed with match. */
    public static String applyCompletion(String typed, String match) {
        return typed.substring(0, typed.lastIndexOf(' ') + 1) + match;
    }

    private static Bot selected() {
        Bot b = Companion.botById(Companion.config.panelBot);
        // Falls back to the first bot when the stored id matches none. Returns null only when the
        // list is empty.
        return b == null && !Companion.bots.isEmpty() ? Companion.bots.get(0) : b;
    }

    private static ConsoleSession session() {
        Bot b = selected();
        return b == null ? null : Companion.consoleFor(b.id);
    }

    private static String tab() {
        for (String t : TABS) if (t.equals(Companion.config.panelTab)) return t;
        // An unknown or missing stored tab falls back to console.
        return TABS[0];
    }

    @Override
    protected void init() {
        // Bar widgets are listed separately because extractRenderState draws them a second time,
        // after the bar background, so they stay on top.
        barWidgets.clear();
        slots.clear();
        cmdField = null;
        Nav.addTabs(this, Nav.Page.BOTS, w -> barWidgets.add(addRenderableWidget(w)));
        Component close = Companion.tr("botpanel.close");
        int closeW = font.width(close) + 18;
        barWidgets.add(addRenderableWidget(new FlatButton(width - 10 - closeW, 4, closeW, 22, close,
                FlatButton.Variant.GHOST, this::onClose)));
        // Snapshots of the list reference and error text that tick compares against.
        seenBots = Companion.bots;
        seenError = Companion.lastError;
        // Without a link, only the bar and a link button are built.
        if (!Companion.linked()) {
            addRenderableWidget(new FlatButton(width / 2 - 70, height / 2 + 4, 140, 22,
                    Companion.tr("botpanel.link"), FlatButton.Variant.PRIMARY,
                    () -> minecraft.gui.setScreen(new LinkScreen(this))));
            return;
        }
        int listW = Math.min(170, width / 3);
        int y = BAR_H + 10;
        Component refresh = Companion.tr("botpanel.refresh");
        int rw = font.width(refresh) + 14;
        addRenderableWidget(new FlatButton(12 + listW - rw, y - 4, rw, 18, refresh,
                FlatButton.Variant.SECONDARY, () -> Companion.refresh(null)));
        Bot sel = selected();
        int by = y + 20;
        for (Bot b : Companion.bots) {
            // Stops once the next 28-pixel row would enter the bottom 24 pixels. Further bots get
            // no row.
            if (by + 28 > height - 24) break;
            // b == sel highlights the row by identity. A click stores the id, saves the config and
            // rebuilds.
            addRenderableWidget(new BotListItem(12, by, listW, 28, b, b == sel, false, () -> {
                Companion.config.panelBot = b.id;
                Companion.config.save();
                rebuild();
            }));
            by += 30;
        }
        mainX = 12 + listW + 12;
        mainW = width - mainX - 12;
        ConsoleSession s = session();
        // No power buttons or tabs are built until both a bot and its session exist.
        if (sel == null || s == null) return;
        seenUi = s.uiVersion;
        int x = mainX;
        y = BAR_H + 36;
        x = button(x, y, "botpanel.start", FlatButton.Variant.PRIMARY, () -> power(sel, AfkBotClient.PowerAction.START));
        x = button(x, y, "botpanel.stop", FlatButton.Variant.DANGER, () -> power(sel, AfkBotClient.PowerAction.STOP));
        x = button(x, y, "botpanel.restart", FlatButton.Variant.SECONDARY, () -> power(sel, AfkBotClient.PowerAction.RESTART));
        // The extra 8 pixels set the watch and control buttons apart from the power group.
        // ControlScreen gets false for watch and true for control.
        x = button(x + 8, y, "botpanel.watch", FlatButton.Variant.SECONDARY,
                () -> minecraft.gui.setScreen(new ControlScreen(this, sel.id, false)));
        button(x, y, "botpanel.control", FlatButton.Variant.SECONDARY,
                () -> minecraft.gui.setScreen(new ControlScreen(this, sel.id, true)));
        x = mainX;
        y += 26;
        for (String t : TABS) {
            x = button(x, y, "botpanel.tab." + t, t.equals(tab()) ? FlatButton.Variant.PRIMARY : FlatButton.Variant.GHOST, () -> {
                Companion.config.panelTab = t;
                Companion.config.save();
                rebuild();
            });
        }
        // The content box runs from below the tab row to 12 pixels above the bottom. initConsole
        // then takes 26 of those pixels for the command field.
        boxY = y + 26;
        boxH = height - 12 - boxY;
        if (tab().equals("console")) initConsole(s);
        else if (tab().equals("macros")) initMacros(s);
        else initInventory(s);
    }

    private int button(int x, int y, String key, FlatButton.Variant v, Runnable run) {
        Component label = Companion.tr(key);
        int w = font.width(label) + 16;
        addRenderableWidget(new FlatButton(x, y, w, 20, label, v, run));
        // Returns the next x with a 4-pixel gap. A 40-pixel label makes a 56-wide button, so the
        // next one starts 60 further right.
        return x + w + 4;
    }

    private void power(Bot b, AfkBotClient.PowerAction action) {
        Minecraft mc = minecraft;
        // The result can arrive on another thread, so it is handed to mc.execute before touching
        // Companion state. A failure sets lastError, and tick rebuilds when it sees the change.
        Companion.client.power(b.id, action).whenComplete((r, err) -> mc.execute(() -> {
            if (err != null) Companion.lastError = Companion.errorText(err);
            else Companion.refresh(null);
        }));
    }

    private void initConsole(ConsoleSession s) {
        boxH -= 26;
        cmdField = new FlatTextField(font, mainX, boxY + boxH + 4, mainW, 22, Companion.tr("botpanel.command"));
        cmdField.setMaxLength(256);
        cmdField.setValue(cmdText);
        cmdField.setResponder(v -> {
            cmdText = v;
            // Any edit ends a completion cycle. The responder also fires for values set by
            // applyTab, which the applyingTab flag excludes.
            if (!applyingTab) tabCycle = -1;
        });
        addRenderableWidget(cmdField);
        if (cmdFocus) {
            setFocused(cmdField);
            cmdField.setFocused(true);
        }
        wrapLines(s);
    }

    private void wrapLines(ConsoleSession s) {
        seenLines = s.lineVersion;
        List<List<AnsiLine.Piece>> out = new ArrayList<>();
        // Walks lines newest first, and each line's wrapped rows bottom up, inserting at the front
        // until max is reached. A 200-pixel box holds (200 - 8) / 10 = 19 rows.
        int max = Math.max(1, (boxH - 8) / LINE_H);
        for (int i = s.lines.size() - 1; i >= 0 && out.size() < max; i--) {
            List<List<AnsiLine.Piece>> r = s.lines.get(i).rows(UiFont.get(), mainW - 12);
            for (int j = r.size() - 1; j >= 0 && out.size() < max; j--) out.add(0, r.get(j));
        }
        rows = out;
    }

    private void initMacros(ConsoleSession s) {
        // While the list is null, no rows are laid out; drawPanel shows the loading text or the
        // error.
        if (s.macros == null) {
            if (macrosAsked != s) s.loadMacros();
            macrosAsked = s;
            return;
        }
        int y = boxY + 6;
        for (Macro m : s.macros) {
            if (y + 22 > boxY + boxH) break;
            // Stop sits 6 pixels from the right edge and Run 60 pixels left of it. Rows advance by
            // 24 and stop before overflowing the box, the same rule drawPanel uses for labels.
            int bx = mainX + mainW - 6 - 56;
            addRenderableWidget(new FlatButton(bx, y, 56, 20, Companion.tr("botpanel.stop"), FlatButton.Variant.SECONDARY,
                    () -> macro(s, m, false)));
            addRenderableWidget(new FlatButton(bx - 60, y, 56, 20, Companion.tr("botpanel.run"), FlatButton.Variant.PRIMARY,
                    () -> macro(s, m, true)));
            y += 24;
        }
    }

    private static void macro(ConsoleSession s, Macro m, boolean run) {
        // Does nothing when the session has no socket.
        if (s.socket() != null) s.socket().macro(m.id, run);
    }

    private void initInventory(ConsoleSession s) {
        // The inventory is requested only while it is missing and a socket exists.
        if (s.inventory == null && s.socket() != null) s.socket().requestInventory();
        int x = mainX + 8, y = boxY + 18;
        if (s.window != null) {
            // The grid size is the larger of the window's reported size and the highest occupied
            // slot plus one, rounded up to whole rows of 9. For example, size 27 with an item in
            // slot 30 gives 31, which rounds up to 36.
            int n = s.window.has("size") ? s.window.get("size").getAsInt() : 0;
            for (int k : Items.bySlot(s.window).keySet()) n = Math.max(n, k + 1);
            n = (n + 8) / 9 * 9;
            for (int i = 0; i < n; i++) slots.add(new int[]{1, i, x + i % 9 * Items.SLOT, y + i / 9 * Items.SLOT});
            y += n / 9 * Items.SLOT + 18;
        }
        invY = y;
        // The top row takes the player inventory slots 5 to 8 and 45. Slots 9 to 44 then fill four
        // rows of nine, with a 4-pixel gap before the row starting at 36.
        int[] top = {5, 6, 7, 8, 45};
        for (int i = 0; i < top.length; i++) slots.add(new int[]{0, top[i], x + i * Items.SLOT, y});
        y += Items.SLOT + 4;
        for (int i = 9; i <= 44; i++)
            slots.add(new int[]{0, i, x + (i - 9) % 9 * Items.SLOT, y + (i - 9) / 9 * Items.SLOT + (i >= 36 ? 4 : 0)});
    }

    private void rebuild() {
        // Records focus before rebuildWidgets replaces the field, so initConsole can focus the new
        // one.
        cmdFocus = cmdField != null && cmdField.isFocused();
        rebuildWidgets();
    }

    @Override
    public void tick() {
        ConsoleSession s = Companion.linked() ? session() : null;
        if (s != null) {
            s.tick();
            // A new completion reply is applied only if it answers the text sent on Tab and has
            // matches. The cycle then starts at the first match.
            if (cmdField != null && s.tabVersion != seenTab) {
                seenTab = s.tabVersion;
                if (s.tabText != null && s.tabText.equals(tabBase) && !s.tabMatches.isEmpty()) {
                    tabCycle = 0;
                    applyTab(s);
                }
            }
        }
        // Companion.bots is compared by reference, so a replaced list triggers a rebuild, as does
        // a changed error or session UI version. Otherwise new console lines only rewrap the rows.
        if (seenBots != Companion.bots || !java.util.Objects.equals(seenError, Companion.lastError)
                || (s != null && s.uiVersion != seenUi)) rebuild();
        else if (s != null && cmdField != null && s.lineVersion != seenLines) wrapLines(s);
    }

    private void applyTab(ConsoleSession s) {
        applyingTab = true;
        // The modulo wraps the cycle. With 3 matches, cycle values 0, 1, 2, 3 show matches 0, 1,
        // 2, 0.
        cmdField.setValue(applyCompletion(tabBase, s.tabMatches.get(tabCycle % s.tabMatches.size())));
        applyingTab = false;
        cmdField.moveCursorToEnd(false);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        ConsoleSession s = session();
        if (cmdField != null && cmdField.isFocused() && s != null) {
            int key = event.key();
            if (key == 40 || key == 88) { // Enter, keypad Enter
                // Enter is always consumed. The field is cleared only if the text is non-blank and
                // sendCommand accepts it.
                String text = cmdField.getValue().trim();
                if (!text.isEmpty() && s.sendCommand(text)) cmdField.setValue("");
                return true;
            }
            if (key == 43) { // Tab
                // During a cycle, Tab advances to the next match locally. Otherwise the current
                // text is sent to the server, and tick applies the reply.
                if (tabCycle >= 0 && !s.tabMatches.isEmpty()) {
                    tabCycle++;
                    applyTab(s);
                } else if (s.socket() != null && !cmdField.getValue().isEmpty()) {
                    tabBase = cmdField.getValue();
                    s.socket().tab(tabBase);
                }
                return true;
            }
        }
        return super.keyPressed(event);
    }

    private String linkAt(double mx, double my) {
        // The row comes from the y offset; my = boxY + 27 gives row 2. Returns null with no
        // command field (outside the console tab), above the text, past the last row or left of
        // it.
        int r = ((int) my - boxY - 4) / LINE_H;
        if (cmdField == null || my < boxY + 4 || r >= rows.size() || mx < mainX + 6) return null;
        return AnsiLine.linkAt(rows.get(r), (int) mx - mainX - 6);
    }

    private int[] slotAt(double mx, double my) {
        for (int[] sl : slots) if (Draw.inside(mx, my, sl[2], sl[3], Items.SLOT, Items.SLOT)) return sl;
        return null;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets get the click first, so only unhandled clicks reach links and slots.
        if (super.mouseClicked(event, doubleClick)) return true;
        ConsoleSession s = Companion.linked() ? session() : null;
        String link = linkAt(event.x(), event.y());
        if (link != null) {
            // Links with the cmd: scheme fill and focus the command field. Any other link is
            // opened as a URI, and one that fails to parse or open is ignored.
            String cmd = AnsiLine.linkValue(link, CMD_SCHEME);
            if (cmd != null) {
                cmdField.setValue(cmd);
                setFocused(cmdField);
                cmdField.setFocused(true);
            } else {
                try { Blaze3D.openUri(URI.create(link)); }
                catch (RuntimeException ignored) { }
            }
            return true;
        }
        int[] sl = slotAt(event.x(), event.y());
        // Button 3 is sent as 1 and button 1 as 0. The slot's source picks windowAction or
        // inventoryAction.
        if (sl != null && s != null && s.socket() != null && (event.button() == 1 || event.button() == 3)) {
            JsonObject a = new JsonObject();
            a.addProperty("slot", sl[1]);
            a.addProperty("button", event.button() == 3 ? 1 : 0);
            if (sl[0] == 1) s.socket().windowAction(a);
            else s.socket().inventoryAction(a);
            return true;
        }
        return false;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        g.fill(0, 0, width, height, Theme.BACKDROP);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // Draw order is backdrop, page, screen widgets, then the bar and its widgets on top.
        extractBackground(g, mouseX, mouseY, delta);
        if (!Companion.linked()) {
            g.centeredText(font, Companion.tr("botpanel.unlinked"), width / 2, height / 2 - 14, Theme.TEXT);
        } else {
            drawPanel(g, mouseX, mouseY);
        }
        super.extractRenderState(g, mouseX, mouseY, delta);
        Nav.drawBar(g, width);
        for (AbstractWidget w : barWidgets) w.extractRenderState(g, mouseX, mouseY, delta);
    }

    private void drawPanel(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.text(font, Companion.tr("botpanel.bots"), 12, BAR_H + 10, Theme.MUTED);
        if (Companion.bots.isEmpty())
            g.text(font, Companion.tr(Companion.loaded ? "botpanel.none" : "botpanel.loading"), 12, BAR_H + 32, Theme.FAINT);
        if (Companion.lastError != null) {
            List<String> err = Draw.wrap(font, Companion.lastError, mainX - 24);
            // The error starts under the bot list but moves up so its last line stays 8 pixels
            // above the bottom.
            int ey = Math.min(BAR_H + 32 + Companion.bots.size() * 30, height - 8 - err.size() * 10);
            // (ey += 10) - 10 draws at the current ey and advances it for the next line.
            for (String l : err) g.text(font, l, 12, (ey += 10) - 10, Theme.DANGER);
        }
        Bot b = selected();
        ConsoleSession s = session();
        if (b == null || s == null) return;
        // The session's live state wins over the listed bot's. Null parts are left out of the
        // joined status line.
        String st = s.botState != null ? s.botState : b.state;
        String state = (st != null ? st + " · " : "") + (s.botDetail != null ? s.botDetail + " · " : "")
                + (s.containerState != null ? s.containerState + " · " : "")
                + Companion.tr(s.connected ? "botpanel.connected" : "botpanel.offline").getString();
        Draw.dot(g, mainX, BAR_H + 12, 6, Theme.stateColor(st));
        g.text(font, Draw.fit(font, b.name, mainW - 12), mainX + 10, BAR_H + 10, Theme.TEXT);
        g.text(font, Draw.fit(font, state, mainW), mainX, BAR_H + 22, Theme.MUTED);
        Draw.box(g, mainX, boxY, mainW, boxH, 3, tab().equals("console") ? Theme.CONSOLE : Theme.SURFACE, Theme.BORDER);
        if (tab().equals("console")) {
            String hover = linkAt(mouseX, mouseY);
            for (int i = 0; i < rows.size(); i++)
                AnsiLine.drawRow(g, UiFont.get(), rows.get(i), mainX + 6, boxY + 4 + i * LINE_H, hover);
        } else if (tab().equals("macros")) {
            if (s.macrosError != null) g.text(font, Draw.fit(font, s.macrosError, mainW - 12), mainX + 6, boxY + 6, Theme.DANGER);
            else if (s.macros == null) g.text(font, Companion.tr("botpanel.loading"), mainX + 6, boxY + 6, Theme.FAINT);
            else if (s.macros.isEmpty()) g.text(font, Companion.tr("botpanel.nomacros"), mainX + 6, boxY + 6, Theme.FAINT);
            else {
                int y = boxY + 6;
                for (Macro m : s.macros) {
                    // The same cut-off as initMacros, so the labels line up with the Run and Stop
                    // buttons.
                    if (y + 22 > boxY + boxH) break;
                    String ms = s.macroStates.getOrDefault(m.id, "");
                    g.text(font, Draw.fit(font, m.name, mainW - 200), mainX + 8, y + 6, Theme.TEXT);
                    g.text(font, ms, mainX + mainW - 128 - font.width(ms), y + 6, Theme.MUTED);
                    y += 24;
                }
            }
        } else {
            drawInventory(g, s, mouseX, mouseY);
        }
    }

    private void drawInventory(GuiGraphicsExtractor g, ConsoleSession s, int mouseX, int mouseY) {
        if (s.inventory == null && s.window == null) {
            g.text(font, Companion.tr("botpanel.noinventory"), mainX + 6, boxY + 6, Theme.FAINT);
            return;
        }
        Map<Integer, JsonObject> win = Items.bySlot(s.window), inv = Items.bySlot(s.inventory);
        if (s.window != null) g.text(font, Companion.tr("botpanel.window"), mainX + 8, boxY + 6, Theme.MUTED);
        g.text(font, Companion.tr("botpanel.tab.inventory"), mainX + 8, invY - 12, Theme.MUTED);
        JsonObject hover = null;
        for (int[] sl : slots) {
            // The item is read from the window or inventory map by the slot's source. Every slot
            // is drawn, and only an occupied hovered slot supplies the tooltip.
            JsonObject item = (sl[0] == 1 ? win : inv).get(sl[1]);
            boolean over = Draw.inside(mouseX, mouseY, sl[2], sl[3], Items.SLOT, Items.SLOT);
            Items.slot(g, font, sl[2], sl[3], item, false, false, over);
            if (over && item != null) hover = item;
        }
        if (hover != null) g.setComponentTooltipForNextFrame(font, Items.tooltip(hover), mouseX, mouseY);
    }

    @Override
    public void onClose() {
        // Returns to the screen the panel was opened from.
        minecraft.gui.setScreen(parent);
    }
}
