/*
 * Pairs this client with an account through a device-code flow and saves the API key it receives.
 * The first init() calls begin(), which starts a DeviceAuth session and, once that succeeds, polls
 * it until it resolves. Both async callbacks hop onto the client thread, update the shared fields
 * (session, status, finished, failed) and call rebuildWidgets(), which runs init() again so the
 * buttons match the new state. Rendering picks one of three views from those fields: a spinner
 * while no session exists, the link, code and countdown while waiting, or a check or cross once
 * finished. Closing cancels the flow only while it is still running.
 */
package com.velnelix.companion.screen;

import com.velnelix.api.AfkBotApiException;
import com.velnelix.api.DeviceAuth;
import com.velnelix.companion.Companion;
import com.velnelix.companion.CompanionConfig;
import com.velnelix.companion.rt.S;
import com.velnelix.companion.ui.Draw;
import com.velnelix.companion.ui.FlatButton;
import com.velnelix.companion.ui.Theme;
import com.mojang.blaze3d.Blaze3D;

import java.net.URI;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Device-code link flow:
 *
 * <ol>
 *   <li>On open, start a device authorization session.</li>
 *   <li>Show the user code big, with the verification URL as a clickable link
 *       that opens the browser.</li>
 *   <li>Poll until the session is approved, then save the received API key.</li>
 * </ol>
 */
public class LinkScreen extends Screen {

    /**
     * Screen restored by onClose, whether the flow succeeded, failed or was abandoned.
     */
    private final Screen parent;

    private DeviceAuth auth;
    /**
     * Null until the start callback runs and null again after fail(); it enables the open button
     * and selects the waiting view.
     */
    private DeviceAuth.Session session;
    private Component status = Companion.tr(S.d(""));

    /**
     * Set on success and on failure; init() then builds a single close button, render shows the
     * result view and onClose no longer cancels.
     */
    private boolean finished;
    /**
     * Kept so the start callback can enable it; reset to null on each init() so a finished screen
     * never touches a removed widget.
     */
    private FlatButton openButton;
    /**
     * Only meaningful once finished: picks the secondary close button and the red cross instead of
     * the accent check.
     */
    private boolean failed;
    /** When the current pairing code started, for the expiry countdown. */
    private long sessionStart;
    /** Link rectangle of the verification URL, for hover / click-to-open. */
    private int linkX, linkY, linkW;

    public LinkScreen(Screen parent) {
        super(Companion.tr(S.d("")));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int cw = cardW();
        int cx = (this.width - cw) / 2;
        int cy = cardY();
        // Two buttons share the card with 24px margins and an 8px gap, e.g. cw 360 gives (360 -
        // 56) / 2 = 152 each.
        int bw = (cw - 48 - 8) / 2;

        openButton = null;
        if (!finished) {
            openButton = addRenderableWidget(new FlatButton(cx + 24, cy + CARD_H - 44, bw, 24,
                    Companion.tr(S.d("")), FlatButton.Variant.PRIMARY, this::openLink));
            // Disabled until a session exists; the start callback enables it, and rebuilds after
            // that pick up the non-null session here.
            openButton.active = session != null;
            addRenderableWidget(new FlatButton(cx + 24 + bw + 8, cy + CARD_H - 44, bw, 24,
                    Companion.tr(S.d("")), FlatButton.Variant.SECONDARY, this::onClose));
        } else {
            addRenderableWidget(new FlatButton(cx + 24, cy + CARD_H - 44, cw - 48, 24,
                    Companion.tr(S.d("")),
                    failed ? FlatButton.Variant.SECONDARY : FlatButton.Variant.PRIMARY,
                    this::onClose));
        }

        // rebuildWidgets() runs init() again, so this guard keeps a second session from starting
        // on every rebuild.
        if (auth == null) begin();
    }

    private void begin() {
        CompanionConfig cfg = Companion.config;
        // Bring the companion's language in line with the client's current setting.
        Companion.syncLanguage(Minecraft.getInstance());
        auth = new DeviceAuth(cfg.apiBase);
        String device = System.getProperty(S.d(""), S.d(""));
        auth.start(S.d(""), device,
                List.of(S.d(""), S.d(""), S.d(""), S.d(""),
                        S.d(""), S.d(""), S.d(""), S.d(""))
        ).whenComplete((s, err) -> minecraft.execute(() -> {
            if (err != null) { fail(err); return; }
            session = s;
            // Monotonic baseline for the countdown drawn from session.expiresIn().
            sessionStart = System.nanoTime();
            status = Companion.tr(S.d(""));
            if (openButton != null) openButton.active = true;

            // Polling starts only after the session exists, so the poll always has a code to wait
            // on.
            auth.pollUntilDone().whenComplete((res, pollErr) -> minecraft.execute(() -> {
                if (pollErr != null) { fail(pollErr); return; }
                CompanionConfig.Credentials creds = new CompanionConfig.Credentials();
                creds.apiKey = res.apiKey();
                creds.keyId = res.keyId();
                // The key is stored together with the API base it was issued by.
                creds.apiBase = cfg.apiBase;
                CompanionConfig.saveCredentials(creds);
                Companion.reloadClient();
                Companion.refresh(null);
                finished = true;
                status = Companion.tr(S.d(""));
                // Reruns init(), which now sees finished and replaces the two buttons with one
                // close button.
                rebuildWidgets();
            }));
        }));
    }

    private void fail(Throwable err) {
        Throwable  root = err;
        while (root.getCause() != null && !(root instanceof AfkBotApiException)) root = root.getCause();
        String code = root instanceof AfkBotApiException e ? e.code() : null;
        // One code returns at once, leaving status and state untouched, so the screen keeps its
        // current view.
        if (S.d("").equals(code)) return;
        // Two codes get their own messages; any other error shows a generic message with the text
        // of the original throwable.
        if (S.d("").equals(code)) status = Companion.tr(S.d(""));
        else if (S.d("").equals(code)) status = Companion.tr(S.d(""));
        else status = Companion.tr(S.d(""), Companion.errorText(err));
        finished = true;
        // Clearing the session hides the link view and disables the link click in mouseClicked.
        session = null;
        failed = true;
        rebuildWidgets();
    }

    private void openLink() {
        if (session == null) return;
        // Opens the complete verification URI, not the shortened one drawn on screen; a
        // RuntimeException from the browser launch is swallowed so the screen stays usable.
        try { Blaze3D.openUri(URI.create(session.verificationUriComplete())); }
        catch (RuntimeException ignored) { }
    }

    private static final int CARD_H = 236;

    /**
     * Card is at most 360px wide and keeps a 15px margin each side on narrow windows.
     */
    private int cardW() { return Math.min(360, this.width - 30); }
    /**
     * Vertically centred, but never closer than 8px to the top.
     */
    private int cardY() { return Math.max(8, (this.height - CARD_H) / 2); }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The verification URL is clickable: opens the browser with the code.
        if (session != null && !finished
                && Draw.inside(event.x(), event.y(), linkX, linkY - 1, linkW, 11)) {
            openLink();
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        g.fill(0, 0, this.width, this.height, Theme.BACKDROP);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        extractBackground(g, mouseX, mouseY, delta);

        int cw = cardW();
        int cx = (this.width - cw) / 2;
        int cy = cardY();
        int mid = this.width / 2;

        Draw.box(g, cx, cy, cw, CARD_H, 3, Theme.SURFACE, Theme.BORDER);
        Draw.dot(g, mid - 4, cy + 12, 8, Theme.ACCENT);
        Draw.bigText(g, font, this.title.getString(), mid, cy + 26, 1.4F, 0, Theme.TEXT);

        int y = cy + 52;
        // Waiting view, result view, or the spinner shown while the session is still starting.
        if (session != null && !finished) {
            // The verification page doubles as the button: it reads like a
            // URL and clearly opens the browser.
            String shown = session.verificationUri().replaceFirst(S.d(""), "");
            String pre = Companion.tr(S.d("")).getString() + " ";
            int preW = font.width(pre);
            int total = preW + font.width(shown);
            // Prefix and link are centred together as one run of text.
            int x0 = mid - total / 2;
            g.text(font, pre, x0, y, Theme.MUTED);
            // Stored each frame for mouseClicked, so clicks always use the rectangle last drawn.
            linkX = x0 + preW;
            linkY = y;
            linkW = font.width(shown);

            // Hover + an always-visible underline make the link obvious.
            boolean hover = Draw.inside(mouseX, mouseY, linkX, linkY - 1, linkW, 11);
            int lc = hover ? Theme.TEXT : Theme.INFO;
            g.text(font, shown, linkX, y, lc);
            // One-pixel underline just below the link text, in the same colour, so it shifts with
            // hover too.
            g.fill(linkX, y + 9, linkX + linkW, y + 10, lc);
            y += 16;
            centered(g, Companion.tr(S.d("")).getString(),
                    mid, y, Theme.MUTED);
            y += 14;

            int bw = cw - 48;
            Draw.box(g, cx + 24, y, bw, 50, 3, Theme.CONSOLE, Theme.BORDER);
            Draw.bigText(g, font, session.userCode(), mid, y + 12, 3.0F, 3, Theme.ACCENT);
            y += 58;

            // Whole seconds left, never below zero: expiresIn 600 after 125 s elapsed gives 475,
            // shown through the format as 7 and 55; under 60 it switches to the warning colour.
            long left = Math.max(0, session.expiresIn()
                    - (System.nanoTime() - sessionStart) / 1_000_000_000L);
            String time = String.format(S.d(""), left / 60, left % 60);
            centered(g, Companion.tr(S.d(""), time).getString(),
                    mid, y, left < 60 ? Theme.WARN : Theme.FAINT);
            y += 18;
            // Quiet spinner + status while we wait for the page to approve.
            spinner(g, mid - font.width(status.getString()) / 2 - 12, y + 4);
            centered(g, status.getString(), mid + 6, y, Theme.TEXT);
        } else if (finished) {
            // Cross or check mark drawn from strokes.
            int iy = cy + 80;
            int col = failed ? Theme.DANGER : Theme.ACCENT;
            // A tinted outer square and an inner square one pixel smaller form a thin ring around
            // the icon.
            Draw.round(g, mid - 18, iy, 36, 36, 3, Theme.alpha(col, 60));
            Draw.round(g, mid - 17, iy + 1, 34, 34, 3, Theme.SURFACE_2);
            if (failed) {
                // Twelve 2x2 squares along each diagonal draw the cross.
                for (int i = 0; i < 12; i++) {
                    g.fill(mid - 6 + i, iy + 12 + i, mid - 4 + i, iy + 14 + i, col);   // \
                    g.fill(mid + 5 - i, iy + 12 + i, mid + 7 - i, iy + 14 + i, col);   // /
                }
            } else {
                // A short stroke down-right, then a longer stroke up-right; the first ends where
                // the second begins (x mid-4, y iy+23), so they join.
                for (int i = 0; i < 6; i++)
                    g.fill(mid - 9 + i, iy + 18 + i, mid - 6 + i, iy + 21 + i, col);   // ↘
                for (int i = 0; i < 12; i++)
                    g.fill(mid - 4 + i, iy + 23 - i, mid - 1 + i, iy + 26 - i, col);   // ↗
            }
            int ty = iy + 50;
            // Status is wrapped to the card's inner width, 11px per line.
            for (String line : Draw.wrap(font, status.getString(), cw - 48)) {
                centered(g, line, mid, ty, col);
                ty += 11;
            }
        } else {
            spinner(g, mid, cy + 100);
            centered(g, status.getString(), mid, cy + 130, Theme.MUTED);
        }

        // Widgets are drawn last so the buttons sit on top of the card.
        super.extractRenderState(g, mouseX, mouseY, delta);
    }

    private void centered(GuiGraphicsExtractor g, String s, int cx, int y, int color) {
        g.text(font, s, cx - font.width(s) / 2, y, color);
    }

    /**
     * Loading spinner: eight dots around a center, the head bright and the
     * trail fading.
     */
    private void spinner(GuiGraphicsExtractor g, int cx, int cy) {
        // The head moves one dot every 110 ms, so a full turn takes 880 ms.
        int head = (int) ((System.currentTimeMillis() / 110L) % 8);
        int[][] pos = {{0, -6}, {4, -4}, {6, 0}, {4, 4}, {0, 6}, {-4, 4}, {-6, 0}, {-4, -4}};
        for (int i = 0; i < 8; i++) {
            int age = (head - i + 8) % 8;                 // 0 = head … 7 = tail
            // Head is fully opaque, the next two dots fade to 190 and 120, and the other five stay
            // at 55.
            int opacity = age == 0 ? 255 : age == 1 ? 190 : age == 2 ? 120 : 55;
            g.fill(cx + pos[i][0] - 1, cy + pos[i][1] - 1,
                    cx + pos[i][0] + 1, cy + pos[i][1] + 1,
                    Theme.alpha(Theme.ACCENT, opacity));
        }
    }

    @Override
    public void onClose() {
        // Once finished there is nothing left to cancel; before the first init() auth is still
        // null.
        if (auth != null && !finished) auth.cancel();
        minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running behind this screen.
        return false;
    }
}
